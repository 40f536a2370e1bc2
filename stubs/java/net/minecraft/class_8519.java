// Plain stand-in of the host (Minecraft), written from the mod's calls. SplashTextRenderer.
package net.minecraft;

public class class_8519 {
    private final String text;

    public class_8519(String text) {
        this.text = text;
    }

    public String text() {
        return text;
    }

    /**
     * No rotation or pulsing.
     */
    public void render(class_332 context, int screenWidth, class_327 renderer) {
        context.method_27534(renderer, class_2561.method_43470(text), screenWidth / 2 + 90, 60, 0xFFFF00);
    }
}
