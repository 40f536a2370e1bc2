// Plain stand-in of the host (Minecraft), written from the mod's calls. ModelPart: draws its boxes (model pixels, y down) through the vertex consumers.
package net.minecraft;

import java.util.List;

public class class_630 {
    private final List<class_5609.Cuboid> cuboids;

    class_630(List<class_5609.Cuboid> cuboids) {
        this.cuboids = cuboids;
    }

    public List<class_5609.Cuboid> cuboids() {
        return cuboids;
    }

    /**
     * No pivot, rotation or child parts here.
     */
    public void render(class_4587 matrices, class_4597 consumers, class_2960 texture) {
        for (class_5609.Cuboid c : cuboids) {
            consumers.cuboid(texture, matrices.peek(), c.x() / 16f, c.y() / 16f, c.z() / 16f,
                    (c.x() + c.sizeX()) / 16f, (c.y() + c.sizeY()) / 16f, (c.z() + c.sizeZ()) / 16f);
        }
    }
}
