// Plain stand-in of the host (Minecraft), written from the mod's calls. ParticleFactory.
package net.minecraft;

public interface class_707<T> {
    class_4003 method_3090(T type, class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ);
}
