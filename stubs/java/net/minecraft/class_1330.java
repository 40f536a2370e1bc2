// Plain stand-in of the host (Minecraft), written from the mod's calls. LookControl: turns the mob toward a point, at most by the given angles.
package net.minecraft;

public class class_1330 {
    private final class_1308 mob;

    class_1330(class_1308 mob) {
        this.mob = mob;
    }

    /**
     * Turns the mob at once, unlike Minecraft, which stores the target and turns during tick.
     */
    public void method_6226(class_1297 entity, float maxYawChange, float maxPitchChange) {
        method_6230(entity.method_23317(), entity.method_23320(), entity.method_23321(), maxYawChange, maxPitchChange);
    }

    public void method_6230(double x, double y, double z, float maxYawChange, float maxPitchChange) {
        double dx = x - mob.method_23317(), dy = y - mob.method_23320(), dz = z - mob.method_23321();
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        mob.setRotation(mob.getYaw() + clamp(wrap(yaw - mob.getYaw()), maxYawChange), mob.getPitch() + clamp(pitch - mob.getPitch(), maxPitchChange));
    }

    private static float wrap(float degrees) {
        float d = degrees % 360f;
        return d >= 180f ? d - 360f : d < -180f ? d + 360f : d;
    }

    private static float clamp(float value, float max) {
        return Math.max(-max, Math.min(max, value));
    }
}
