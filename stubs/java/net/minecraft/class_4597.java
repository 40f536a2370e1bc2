// Plain stand-in of the host (Minecraft), written from the mod's calls. VertexConsumerProvider: takes the textured boxes that models draw.
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4597 {
    void cuboid(class_2960 texture, Matrix4f pose, float x1, float y1, float z1, float x2, float y2, float z2);
}
