// Plain stand-in of the host (Minecraft), written from the mod's calls. Sprite.
package net.minecraft;

public class class_1058 {
    private final class_7764 contents;

    class_1058(class_7764 contents) {
        this.contents = contents;
    }

    public class_7764 method_45851() {
        return contents;
    }
}
