// Plain stand-in of the host (Minecraft), written from the mod's calls. ModelData: the boxes of a model, in model pixels.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5609 {
    public record Cuboid(float x, float y, float z, float sizeX, float sizeY, float sizeZ) {
    }

    /**
     * In this stub the boxes form one flat list. Minecraft nests them in named parts, each with
     * its own pivot.
     */
    final List<Cuboid> cuboids = new ArrayList<>();

    class_5609 add(class_5605 dilation, float x, float y, float z, float sizeX, float sizeY, float sizeZ) {
        float r = dilation.radius();
        cuboids.add(new Cuboid(x - r, y - r, z - r, sizeX + 2 * r, sizeY + 2 * r, sizeZ + 2 * r));
        return this;
    }
}
