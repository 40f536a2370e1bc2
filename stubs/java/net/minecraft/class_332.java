// Plain stand-in of the host (Minecraft), written from the mod's calls. DrawContext: draws in GUI pixels on a Java2D image that is laid over the world frame.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final Graphics2D g;
    /** Each line of text drawn, in drawing order: what the player reads on this frame. */
    public final List<String> texts = new ArrayList<>();

    public class_332(Graphics2D g) {
        this.g = g;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        return renderer.draw(g, class_2561.method_43470(text).method_30937(), x, y, color, shadow);
    }

    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        return method_51433(renderer, text, x, y, color, true);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_35719(renderer, text.method_30937(), centerX, y, color);
    }

    public void method_35719(class_327 renderer, class_5481 text, int centerX, int y, int color) {
        texts.add(text.text());
        renderer.draw(g, text, centerX - renderer.width(text) / 2, y, color, true);
    }
}
