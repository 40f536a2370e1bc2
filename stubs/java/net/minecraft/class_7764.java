// Plain stand-in of the host (Minecraft), written from the mod's calls. SpriteContents: a block texture from assets/<namespace>/textures/block/<path>.png, or a blank placeholder when the art is missing.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_7764 {
    private final class_1011 field_40539;

    class_7764(class_2960 id) {
        class_1011 image = new class_1011(16, 16);
        try (InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + id.getNamespace() + "/textures/block/" + id.method_12832() + ".png")) {
            if (in != null) {
                BufferedImage png = ImageIO.read(in);
                image = new class_1011(png.getWidth(), png.getHeight());
                for (int y = 0; y < png.getHeight(); y++)
                    for (int x = 0; x < png.getWidth(); x++) {
                        int argb = png.getRGB(x, y);
                        image.setColor(x, y, (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16));
                    }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Broken texture of " + id, e);
        }
        this.field_40539 = image;
    }

    public int method_45807() { return field_40539.getWidth(); }
    public int method_45815() { return field_40539.getHeight(); }

    /**
     * The frame argument is ignored, since each sprite here has a single image; the host reads the
     * pixel from the given animation frame.
     */
    public boolean method_45810(int frame, int x, int y) {
        return (field_40539.method_4315(x, y) >>> 24) == 0;
    }
}
