// Plain stand-in of the host (Minecraft), written from the mod's calls. SpawnReason.
package net.minecraft;

public enum class_3730 {
    field_16459
}
