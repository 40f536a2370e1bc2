// Plain stand-in of the host (Minecraft), written from the mod's calls. Camera: at the focused entity's eyes, with its rotation.
package net.minecraft;

import org.joml.Matrix4f;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private class_243 look = new class_243(0, 0, 1);
    private float yaw, pitch;

    public void update(class_1297 focus) {
        pos = focus.method_33571();
        look = focus.method_5828(1f);
        yaw = focus.getYaw();
        pitch = focus.getPitch();
    }

    public class_243 method_19326() { return pos; }
    public class_243 look() { return look; }

    /** The camera rotation only: positions handed to it are relative to the camera. */
    public Matrix4f rotation() {
        return new Matrix4f().rotateX((float) Math.toRadians(pitch)).rotateY((float) Math.toRadians(yaw + 180f));
    }
}
