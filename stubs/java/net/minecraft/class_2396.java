// Plain stand-in of the host (Minecraft), written from the mod's calls. ParticleType.
package net.minecraft;

public class class_2396<T> {
}
