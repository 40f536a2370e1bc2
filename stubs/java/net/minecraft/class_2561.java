// Plain stand-in of the host (Minecraft), written from the mod's calls. Text.
package net.minecraft;

public interface class_2561 {
    static class_5250 method_43470(String literal) {
        return new class_5250(literal, null, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    String getString();

    /** The styled runs of this text, for drawing. */
    class_5481 method_30937();
}
