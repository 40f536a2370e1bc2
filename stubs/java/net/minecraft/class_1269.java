// Plain stand-in of the host (Minecraft), written from the mod's calls. ActionResult.
package net.minecraft;

public enum class_1269 {
    field_5812, field_5811, field_5814
}
