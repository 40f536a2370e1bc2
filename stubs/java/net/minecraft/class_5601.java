// Plain stand-in of the host (Minecraft), written from the mod's calls. EntityModelLayer.
package net.minecraft;

public record class_5601(class_2960 id, String name) {
}
