// Plain stand-in of the host (Minecraft), written from the mod's calls. Dilation: how far each box of a model is grown.
package net.minecraft;

/**
 * One radius for all three axes in this stub; Minecraft's dilation keeps a radius per axis.
 */
public record class_5605(float radius) {
    public static final class_5605 field_27715 = new class_5605(0f);
}
