// Plain stand-in of the host (Minecraft), written from the mod's calls. StatusEffect.
package net.minecraft;

public record class_1291(String id) {
}
