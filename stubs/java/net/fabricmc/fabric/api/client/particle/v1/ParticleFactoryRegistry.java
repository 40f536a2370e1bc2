// Plain stand-in of the host (Fabric API), written from the mod's calls. Particle factories by type (the host draws no particles).
package net.fabricmc.fabric.api.client.particle.v1;

import net.minecraft.class_2396;
import net.minecraft.class_4002;
import net.minecraft.class_707;

public final class ParticleFactoryRegistry {
    private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();

    public static ParticleFactoryRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the factory, which Fabric keeps and calls.
     */
    public <T> void register(class_2396<T> type, PendingParticleFactory<T> factory) {
    }

    @FunctionalInterface
    public interface PendingParticleFactory<T> {
        class_707<T> create(class_4002 provider);
    }
}
