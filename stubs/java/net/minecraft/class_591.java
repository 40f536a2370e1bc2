// Plain stand-in of the host (Minecraft), written from the mod's calls. PlayerEntityModel: a biped (head, body, two arms, two legs).
package net.minecraft;

public class class_591<T extends class_1309> {
    private final class_630 root;

    /**
     * Ignores thinArms, which the host's model stores and uses.
     */
    public class_591(class_630 root, boolean thinArms) {
        this.root = root;
    }

    public static class_5609 method_32028(class_5605 dilation, boolean slim) {
        float arm = slim ? 3 : 4;
        return new class_5609()
                .add(dilation, -4, -8, -4, 8, 8, 8)
                .add(dilation, -4, 0, -2, 8, 12, 4)
                .add(dilation, -4 - arm, 0, -2, arm, 12, 4)
                .add(dilation, 4, 0, -2, arm, 12, 4)
                .add(dilation, -4, 12, -2, 4, 12, 4)
                .add(dilation, 0, 12, -2, 4, 12, 4);
    }

    public class_630 root() {
        return root;
    }

    public void render(class_4587 matrices, class_4597 consumers, class_2960 texture) {
        root.render(matrices, consumers, texture);
    }
}
