// Plain stand-in of the host (Minecraft), written from the mod's calls. StatusEffects.
package net.minecraft;

public class class_1294 {
    public static final class_1291 field_5901 = new class_1291("mining_fatigue");
}
