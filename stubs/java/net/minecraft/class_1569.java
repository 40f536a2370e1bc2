// Plain stand-in of the host (Minecraft), written from the mod's calls. Monster (marker of hostile mobs).
package net.minecraft;

public interface class_1569 {
}
