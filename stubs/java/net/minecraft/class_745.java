// Plain stand-in of the host (Minecraft), written from the mod's calls. OtherClientPlayerEntity: the client's copy of another player.
package net.minecraft;

public class class_745 extends class_1657 {
    public class_745(class_638 world, String name) {
        super(world, name);
    }

    @Override
    protected void tickMovement() {
    }
}
