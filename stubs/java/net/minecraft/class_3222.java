// Plain stand-in of the host (Minecraft), written from the mod's calls. ServerPlayerEntity: moved by its client; chat, sounds and payloads go out through its connection.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer server;
    public final class_2535 connection;

    public class_3222(MinecraftServer server, class_3218 world, String name, class_2535 connection) {
        super(world, name);
        this.server = server;
        this.connection = connection;
        connection.player = this;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        connection.sendToClient(client -> client.field_1724.method_7353(message, overlay), message);
    }

    public void playSound(class_3414 sound, class_3419 category, double x, double y, double z, float volume, float pitch) {
        connection.sendToClient(client -> client.field_1687.method_8486(x, y, z, sound, category, volume, pitch, false), sound);
    }

    @Override
    protected void tickMovement() {
        // The client moves its player; the server takes the position it reports.
    }

    @Override
    protected void onDeath(class_1282 source) {
        super.onDeath(source);
        // Always broadcast; Minecraft first checks the showDeathMessages rule.
        server.method_3760().broadcast(deathMessage());
    }
}
