// Plain stand-in of the host (Minecraft), written from the mod's calls. EntityPose.
package net.minecraft;

public enum class_4050 {
    field_18076
}
