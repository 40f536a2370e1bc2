// Plain stand-in of the host (Minecraft), written from the mod's calls. GameRenderer: the camera and the projection.
package net.minecraft;

import org.joml.Matrix4f;

public class class_757 {
    private final class_4184 camera = new class_4184();

    public class_4184 method_19418() {
        return camera;
    }

    /**
     * Field of view fixed here.
     */
    public Matrix4f projection(float aspect) {
        return new Matrix4f().perspective((float) Math.toRadians(70), aspect, 0.05f, 512f);
    }
}
