// Plain stand-in of the host (Minecraft), written from the mod's calls. DamageType: its death message id.
package net.minecraft;

/**
 * Holds only the message id.
 */
public record class_8110(String msgId) {
}
