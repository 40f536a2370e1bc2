// Plain stand-in of the host (Minecraft), written from the mod's calls. SimpleParticleType: a particle type that is its own effect.
package net.minecraft;

public class class_2400 extends class_2396<class_2400> {
}
