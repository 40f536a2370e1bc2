// Plain stand-in of the host (Minecraft), written from the mod's calls. TexturedModelData: model boxes with their texture size.
package net.minecraft;

public class class_5607 {
    private final class_5609 data;
    public final int textureWidth, textureHeight;

    private class_5607(class_5609 data, int textureWidth, int textureHeight) {
        this.data = data;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    public static class_5607 method_32110(class_5609 data, int textureWidth, int textureHeight) {
        return new class_5607(data, textureWidth, textureHeight);
    }

    /**
     * The texture size is not passed to the baked model here; Minecraft uses it to map each box's
     * texture coordinates.
     */
    public class_630 bake() {
        return new class_630(data.cuboids);
    }
}
