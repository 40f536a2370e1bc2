// Plain stand-in of the host (Minecraft), written from the mod's calls. NativeImage: ABGR pixels.
package net.minecraft;

public class class_1011 {
    private final int width, height;
    private final int[] pixels;

    public class_1011(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /**
     * NativeImage checks bounds and throws; this does not.
     */
    public int method_4315(int x, int y) { return pixels[y * width + x]; }
    public void setColor(int x, int y, int abgr) { pixels[y * width + x] = abgr; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
