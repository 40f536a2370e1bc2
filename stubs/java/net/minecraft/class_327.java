// Plain stand-in of the host (Minecraft), written from the mod's calls. TextRenderer over a Java2D font: widths, word wrapping and styled drawing in GUI pixels.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public final int fontHeight = 9;
    private final Font[] fonts = new Font[4];
    private final FontMetrics[] metrics = new FontMetrics[4];

    public class_327() {
        Graphics2D scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        for (int style = 0; style < 4; style++) {
            // An 8-point Dialog font, so widths differ from Minecraft's own glyphs.
            fonts[style] = new Font(Font.DIALOG, style, 8);
            metrics[style] = scratch.getFontMetrics(fonts[style]);
        }
        scratch.dispose();
    }

    private static int style(class_5481.Run run) {
        return (run.bold() ? Font.BOLD : 0) | (run.italic() ? Font.ITALIC : 0);
    }

    public int method_1727(String text) {
        return metrics[0].stringWidth(text);
    }

    public int width(class_5481 text) {
        int width = 0;
        for (class_5481.Run run : text.runs) width += metrics[style(run)].stringWidth(run.text());
        return width;
    }

    /** Breaks the text into lines no wider than maxWidth, between words. */
    public List<class_5481> method_1728(class_2561 text, int maxWidth) {
        List<class_5481> lines = new ArrayList<>();
        List<class_5481.Run> line = new ArrayList<>();
        int width = 0;
        for (class_5481.Run run : text.method_30937().runs) {
            for (String word : run.text().split("(?<= )")) {
                int w = metrics[style(run)].stringWidth(word);
                // A word wider than maxWidth is never split and overflows its line; Minecraft's
                // wrapping breaks such a word.
                if (width > 0 && width + w > maxWidth) {
                    lines.add(new class_5481(line));
                    line = new ArrayList<>();
                    width = 0;
                }
                class_5481.Run last = line.isEmpty() ? null : line.get(line.size() - 1);
                if (last != null && last.withText("").equals(run.withText(""))) line.set(line.size() - 1, last.withText(last.text() + word));
                else line.add(run.withText(word));
                width += w;
            }
        }
        lines.add(new class_5481(line));
        return lines;
    }

    /** Draws the runs from x at baseline-top y and returns the x after the text. */
    public int draw(Graphics2D g, class_5481 text, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) draw(g, text, x + 1, y + 1, (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2), false);
        for (class_5481.Run run : text.runs) {
            int c = run.color() == null ? color : (color & 0xFF000000) | run.color();
            g.setColor(new Color(c, true));
            g.setFont(fonts[style(run)]);
            g.drawString(run.text(), x, y + 7);
            int w = metrics[style(run)].stringWidth(run.text());
            x += w;
        }
        return x;
    }
}
