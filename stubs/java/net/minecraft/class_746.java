// Plain stand-in of the host (Minecraft), written from the mod's calls. ClientPlayerEntity: moved by the host's input, reports its movement to the server each tick, shows chat.
package net.minecraft;

public class class_746 extends class_1657 {
    private final class_310 client;
    private class_243 input = class_243.field_1353;

    public class_746(class_310 client, class_638 world, String name) {
        super(world, name);
        this.client = client;
    }

    /** Held movement, in blocks per tick, as the movement keys would give it. */
    public void setInput(double x, double z) {
        input = new class_243(x, 0, z);
    }

    /** The held stack; the server's copy of the player gets it too, as the host syncs the selected slot. */
    @Override
    public void setMainHand(class_1799 stack) {
        super.setMainHand(stack);
        class_2535 connection = client.method_1562().getConnection();
        connection.sendToServer(() -> connection.player.setMainHand(stack));
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        client.chat.add(message);
    }

    @Override
    protected void tickMovement() {
        if (input.method_37268() > 0) method_18800(input.field_1352, method_18798().field_1351, input.field_1350);
        super.tickMovement();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_243 pos = method_19538(), velocity = method_18798();
        float yaw = getYaw(), pitch = getPitch();
        boolean sprinting = method_5624(), sneaking = method_5715();
        class_2535 connection = client.method_1562().getConnection();
        // Sets the server copy directly every tick; the host sends movement packets instead.
        connection.sendToServer(() -> {
            class_3222 player = connection.player;
            player.setPos(pos.field_1352, pos.field_1351, pos.field_1350);
            player.method_18800(velocity.field_1352, velocity.field_1351, velocity.field_1350);
            player.setRotation(yaw, pitch);
            player.setSprinting(sprinting);
            player.setSneaking(sneaking);
        });
    }
}
