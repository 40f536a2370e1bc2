// Plain stand-in of the host (Minecraft), written from the mod's calls. RegistryKey.
package net.minecraft;

public record class_5321<T>(class_2960 id) {
}
