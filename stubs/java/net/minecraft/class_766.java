// Plain stand-in of the host (Minecraft), written from the mod's calls. RotatingCubeMapRenderer: draws the panorama (here a sky gradient).
package net.minecraft;

public class class_766 {
    /**
     * alpha and delta ignored.
     */
    public void method_3317(class_332 context, int width, int height, float alpha, float delta) {
        for (int y = 0; y < height; y += 4) {
            int blue = 255 - y * 128 / Math.max(1, height);
            context.method_25294(0, y, width, y + 4, 0xFF000000 | (80 << 16) | (140 << 8) | blue);
        }
    }
}
