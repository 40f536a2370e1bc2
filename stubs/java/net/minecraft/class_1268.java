// Plain stand-in of the host (Minecraft), written from the mod's calls. Hand.
package net.minecraft;

public enum class_1268 {
    field_5808, field_5810
}
