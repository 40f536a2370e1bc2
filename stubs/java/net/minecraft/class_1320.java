// Plain stand-in of the host (Minecraft), written from the mod's calls. EntityAttribute.
package net.minecraft;

public class class_1320 {
    public final String id;
    final double fallback;

    class_1320(String id, double fallback) {
        this.id = id;
        this.fallback = fallback;
    }
}
