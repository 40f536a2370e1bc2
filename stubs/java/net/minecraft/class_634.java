// Plain stand-in of the host (Minecraft), written from the mod's calls. ClientPlayNetworkHandler: the client's side of its connection.
package net.minecraft;

public class class_634 {
    private final class_2535 connection;

    public class_634(class_2535 connection) {
        this.connection = connection;
    }

    public class_2535 getConnection() {
        return connection;
    }
}
