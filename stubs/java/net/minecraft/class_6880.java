// Plain stand-in of the host (Minecraft), written from the mod's calls. RegistryEntry: a value with its key.
package net.minecraft;

public record class_6880<T>(class_5321<T> key, T value) {
}
