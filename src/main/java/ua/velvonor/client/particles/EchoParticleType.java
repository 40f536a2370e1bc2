package ua.velvonor.client.particles;

import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.class_2378;
import net.minecraft.class_2400;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class EchoParticleType {
    public static final class_2400 ECHO = FabricParticleTypes.simple();

    public static void registerParticles() {
        // 1. Register the particle type in the registry
        class_2378.method_10230(class_7923.field_41180, class_2960.method_60655("resonance", "echo"), ECHO);

        // 2. Register client factory (factory mapping particle type to the client renderer)
        ParticleFactoryRegistry.getInstance().register(ECHO, EchoParticle.Provider::new);
    }
}
