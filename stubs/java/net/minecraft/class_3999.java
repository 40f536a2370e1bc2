// Plain stand-in of the host (Minecraft), written from the mod's calls. ParticleTextureSheet.
package net.minecraft;

public class class_3999 {
    public static final class_3999 field_17829 = new class_3999();
}
