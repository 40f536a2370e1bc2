/*
 * Runs once at startup on both client and server: it loads the mod config first, then registers
 * blocks, items, entities, sounds and network packets, and hooks the screamer's noise detection
 * into world ticks. The screamer's default attributes are registered only after the entity
 * registrations have run.
 */
package ua.velvonor;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ua.velvonor.common.entity.ScreamerEntity;
import ua.velvonor.common.entity.ai.ScreamerSoundDetector;
import ua.velvonor.common.network.NetworkHandler;
import ua.velvonor.common.registry.ModBlocks;
import ua.velvonor.common.registry.ModEntities;
import ua.velvonor.common.registry.ModItems;
import ua.velvonor.common.registry.ModSounds;
import ua.velvonor.config.ResonanceConfig;

/**
 * Основний клас мода Резонанс (The Resonance)
 */
public class ResonanceMod implements ModInitializer {
    public static final String MOD_ID = "resonance";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Резонанс (The Resonance)");

        ResonanceConfig.getInstance().load();

        ModBlocks.registerBlocks();
        ModItems.registerItems();
        ModEntities.registerEntities();
        ModSounds.registerSounds();
        NetworkHandler.registerPackets();

        // Placed after ModEntities.registerEntities so that ModEntities.SCREAMER is used only once
        // entity registration has run.
        FabricDefaultAttributeRegistry.register(ModEntities.SCREAMER, ScreamerEntity.createAttributes());

        // Runs at the end of every world tick for each ticking world, independent of the client.
        ServerTickEvents.END_WORLD_TICK.register(ScreamerSoundDetector::tickPlayerNoiseDetection);

        LOGGER.info("Резонанс initialized successfully");
    }
}
