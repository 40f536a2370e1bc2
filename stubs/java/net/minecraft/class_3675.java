// Plain stand-in of the host (Minecraft), written from the mod's calls. InputUtil.
package net.minecraft;

public class class_3675 {
    public enum class_307 {
        field_1668, field_1671, field_1672
    }
}
