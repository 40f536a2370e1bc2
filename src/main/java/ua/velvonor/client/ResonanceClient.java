/*
 * Sets up the client side: it builds the audio, scream and shader-based render objects, registers
 * the screamer renderer and model layer, three key bindings, particles, the HUD and a /resonance
 * client command, then hooks client ticks, two incoming payloads and world rendering. The static
 * fields are filled once here and shared through the getters, so they stay null until this method
 * has run. Every client tick drives the audio objects and key presses while a player exists. The
 * payload handlers turn network data into waves in the same SoundWaveManager.
 */
package ua.velvonor.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

import ua.velvonor.ResonanceMod;
import ua.velvonor.client.audio.MicrophoneCapture;
import ua.velvonor.client.audio.MicrophoneConfig;
import ua.velvonor.client.audio.SoundWaveManager;
import ua.velvonor.client.audio.SpatialAudioEngine;
import ua.velvonor.client.audio.VoiceChatPlayer;
import ua.velvonor.client.gameplay.EchoCaneHandler;
import ua.velvonor.client.gameplay.PlayerScreamAbility;
import ua.velvonor.client.gui.DisclaimerScreen;
import ua.velvonor.client.gui.ResonanceConfigScreen;
import ua.velvonor.client.gui.TactileOverlayHUD;
import ua.velvonor.client.particles.EchoParticleType;
import ua.velvonor.client.render.DarknessRenderer;
import ua.velvonor.client.render.EcholocationRenderer;
import ua.velvonor.client.render.GlitchRenderer;
import ua.velvonor.client.render.IrisPipelineManager;
import ua.velvonor.client.render.RefractionRenderer;
import ua.velvonor.client.render.ShaderManager;
import ua.velvonor.common.entity.ScreamerModel;
import ua.velvonor.common.entity.ScreamerRenderer;
import ua.velvonor.common.network.SoundWavePayload;
import ua.velvonor.common.network.VoiceChatBroadcastPayload;
import ua.velvonor.common.registry.ModEntities;
import ua.velvonor.config.ResonanceConfig;

/**
 * Ініціалізація клієнтської частини мода
 */
public class ResonanceClient implements ClientModInitializer {
    /**
     * Shared instances created in onInitializeClient; the tick, payload and render handlers below
     * read them, and other code reaches some of them through the static getters.
     */
    private static SpatialAudioEngine spatialAudioEngine;
    private static SoundWaveManager soundWaveManager;
    private static PlayerScreamAbility playerScreamAbility;
    private static IrisPipelineManager irisPipelineManager;
    private static ShaderManager shaderManager;
    private static EcholocationRenderer echolocationRenderer;
    private static DarknessRenderer darknessRenderer;
    private static RefractionRenderer refractionRenderer;
    private static GlitchRenderer glitchRenderer;
    
    /**
     * Kept so the end-of-tick handler can poll presses; each is registered once below and polled
     * only while a player exists.
     */
    private static class_304 screamKey;
    private static class_304 voiceChatKey;
    private static class_304 configKey;

    @Override
    public void onInitializeClient() {
        ResonanceMod.LOGGER.info("Initializing Resonance client");

        // Microphone settings are loaded before any tick can consult isMicEnabled or the noise
        // gate.
        MicrophoneConfig.load();

        spatialAudioEngine = new SpatialAudioEngine();
        soundWaveManager = new SoundWaveManager();
        playerScreamAbility = new PlayerScreamAbility();

        // The shader manager is built after the Iris pipeline setup and before the four renderers,
        // each of which receives this same instance.
        IrisPipelineManager.initialize();
        shaderManager = new ShaderManager();

        EntityRendererRegistry.register(ModEntities.SCREAMER, ScreamerRenderer::new);
        EntityModelLayerRegistry.registerModelLayer(ScreamerModel.LAYER, ScreamerModel::getTexturedModelData);
        
        echolocationRenderer = new EcholocationRenderer(shaderManager);
        darknessRenderer = new DarknessRenderer(shaderManager);
        refractionRenderer = new RefractionRenderer(shaderManager);
        glitchRenderer = new GlitchRenderer(shaderManager);

        screamKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.resonance.scream",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_V,
            "category.resonance"
        ));

        voiceChatKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.resonance.voice_chat",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_H,
            "category.resonance"
        ));

        configKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.resonance.config",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_I,
            "category.resonance"
        ));

        EchoParticleType.registerParticles();
        EchoCaneHandler.initialize();
        TactileOverlayHUD.initialize();

        // Builds /resonance debug vision with on, off or no argument, and /resonance config; each
        // branch returns 1 as its success count.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommandManager.literal("resonance")
                    .then(ClientCommandManager.literal("debug")
                            .then(ClientCommandManager.literal("vision")
                                    .then(ClientCommandManager.literal("off")
                                            .executes(context -> {
                                                DarknessRenderer.setDarknessEnabled(false);
                                                context.getSource().sendFeedback(class_2561.method_43470("Resonance Darkness: ").method_10852(class_2561.method_43470("OFF (Vision Enabled)").method_27692(class_124.field_1060)));
                                                return 1;
                                            }))
                                    .then(ClientCommandManager.literal("on")
                                            .executes(context -> {
                                                DarknessRenderer.setDarknessEnabled(true);
                                                context.getSource().sendFeedback(class_2561.method_43470("Resonance Darkness: ").method_10852(class_2561.method_43470("ON (Darkness Active)").method_27692(class_124.field_1061)));
                                                return 1;
                                            }))
                                    .executes(context -> {
                                        // Toggle
                                        boolean nextState = !DarknessRenderer.isDarknessEnabled();
                                        // Reading the current state and writing its inverse means
                                        // two bare calls in a row return to the starting state;
                                        // nextState also picks the feedback text and colour.
                                        DarknessRenderer.setDarknessEnabled(nextState);
                                        context.getSource().sendFeedback(class_2561.method_43470("Resonance Darkness: ").method_10852(class_2561.method_43470(nextState ? "ON (Darkness Active)" : "OFF (Vision Enabled)").method_27692(nextState ? class_124.field_1061 : class_124.field_1060)));
                                        return 1;
                                    })))
                    .then(ClientCommandManager.literal("config")
                            .executes(context -> {
                                class_310 client = class_310.method_1551();
                                // Opening the screen is scheduled with execute instead of being
                                // done inline in the command handler; the screen open at that
                                // moment is passed in as the parent.
                                client.execute(() -> {
                                    client.method_1507(new ResonanceConfigScreen(client.field_1755));
                                });
                                return 1;
                            }))
            );
        });

        // Runs once per client tick; the first branch needs a player, and the else branch runs on
        // every tick where there is none.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1724 != null) {
                // Capture follows the config every tick, so toggling the microphone setting starts
                // or stops capture by the next tick, and the isRunning checks keep start and stop
                // from being repeated.
                if (MicrophoneConfig.isMicEnabled()) {
                    if (!MicrophoneCapture.isRunning()) {
                        MicrophoneCapture.startCapture();
                    }
                } else {
                    if (MicrophoneCapture.isRunning()) {
                        MicrophoneCapture.stopCapture();
                    }
                }

                // Audio, waves and the scream ability are ticked before key handling, so a scream
                // pressed this tick is handled after the ability's own tick.
                spatialAudioEngine.tick(client.field_1724);
                soundWaveManager.tick();
                playerScreamAbility.tick(client.field_1724);

                VoiceChatPlayer.tick();
                
                // A while loop rather than an if handles every press the binding reports, so two
                // quick presses within one tick trigger two screams.
                while (screamKey.method_1436()) {
                    playerScreamAbility.onScreamKey(client.field_1724);
                }
                
                while (voiceChatKey.method_1436()) {
                    // Each press flips voice chat and reports the new state to the player, with a
                    // different colour for ON and OFF.
                    boolean newState = !MicrophoneCapture.isVoiceChatEnabled();
                    MicrophoneCapture.setVoiceChatEnabled(newState);
                    client.field_1724.method_7353(class_2561.method_43470("Voice Chat: ").method_10852(class_2561.method_43470(newState ? "ON" : "OFF").method_27692(newState ? class_124.field_1060 : class_124.field_1061)), false);
                }

                // Each press opens a new config screen whose parent is the screen open at that
                // moment.
                while (configKey.method_1436()) {
                    client.method_1507(new ResonanceConfigScreen(client.field_1755));
                }
            } else {
                // Keep capture alive while the disclaimer screen is shown
                if (!(client.field_1755 instanceof DisclaimerScreen)) {
                    // Outside the disclaimer, stop and clear run on every tick with no player, not
                    // just once; the isRunning check keeps stopCapture from repeating, while
                    // VoiceChatPlayer.clear is called each time.
                    if (MicrophoneCapture.isRunning()) {
                        MicrophoneCapture.stopCapture();
                    }
                    VoiceChatPlayer.clear();
                }
            }
        });

        // Handle voice chat from other players
        ClientPlayNetworking.registerGlobalReceiver(VoiceChatBroadcastPayload.ID, (payload, context) -> {
            // The speaker is looked up by id in the client's current world; if that player is not
            // found there, the packet produces neither sound nor wave.
            class_1657 speaker = context.client().field_1687.method_18470(payload.speakerId());
            if (speaker != null) {
                // Play audio in spatial 3D
                VoiceChatPlayer.playAudio(payload.speakerId(), speaker.method_19538(), payload.audioData());
                
                // Emit acoustic waves on the main thread
                context.client().execute(() -> {
                    // The config flag and manager are checked inside the deferred task, so they
                    // are read when the task runs rather than when the packet arrived.
                    if (ResonanceConfig.getInstance().voiceWavesEnabled) {
                        SoundWaveManager manager = getSoundWaveManager();
                        if (manager != null) {
                            float rms = MicrophoneCapture.calculateRms(payload.audioData());
                            float gate = MicrophoneConfig.getNoiseGate();
                            // Only audio louder than the local noise gate makes a wave; the RMS is
                            // computed here from the received samples, not sent by the speaker.
                            if (rms > gate) {
                                float sens = ResonanceConfig.getInstance().voiceWaveSensitivity;
                                // Amplitude is rms times 5 times sensitivity, clamped to 0.1 to
                                // 1.5: with sensitivity 1.0, rms 0.1 gives 0.5, rms 0.4 gives 2.0
                                // clamped to 1.5, and rms 0.01 gives 0.05 raised to 0.1 if it
                                // passed the gate.
                                float amplitude = Math.max(0.1f, Math.min(1.5f, rms * 5.0f * sens));
                                // Voice waves start from a different speaker position than the one
                                // given to playback, and use the four-argument addWave with 300f,
                                // unlike the three-argument call for SoundWavePayload below.
                                manager.addWave(
                                    speaker.method_33571(),
                                    amplitude,
                                    300f,
                                    SoundWaveManager.WaveType.MICROPHONE
                                );
                            }
                        }
                    }
                });
            }
        });

        ClientPlayNetworking.registerGlobalReceiver(SoundWavePayload.ID, (payload, context) -> {
            // The wave is added inside execute, so SoundWaveManager is reached through the client
            // task queue, as in the voice handler.
            context.client().execute(() -> {
                SoundWaveManager manager = getSoundWaveManager();
                if (manager != null) {
                    // The position is rebuilt from the payload's three coordinates, and the wave
                    // type follows isPlayerScream: true gives PLAYER_SCREAM, false gives NORMAL.
                    class_243 pos = new class_243(payload.x(), payload.y(), payload.z());
                    manager.addWave(
                        pos,
                        payload.amplitude(),
                        payload.isPlayerScream() ? SoundWaveManager.WaveType.PLAYER_SCREAM : SoundWaveManager.WaveType.NORMAL
                    );
                }
            });
        });
        
        // The four passes run in this fixed order at the end of world rendering each frame,
        // darkness first and glitch last.
        WorldRenderEvents.LAST.register(context -> {
            darknessRenderer.render(context);
            echolocationRenderer.render(context);
            refractionRenderer.render(context);
            glitchRenderer.render(context);
        });

        ResonanceMod.LOGGER.info("Resonance client initialized");
    }

    /**
     * These getters return the instances made in onInitializeClient, or null if called before it
     * has run.
     */
    public static SpatialAudioEngine getSpatialAudioEngine() {
        return spatialAudioEngine;
    }

    public static SoundWaveManager getSoundWaveManager() {
        return soundWaveManager;
    }

    public static PlayerScreamAbility getPlayerScreamAbility() {
        return playerScreamAbility;
    }

    public static ShaderManager getShaderManager() {
        return shaderManager;
    }

    public static GlitchRenderer getGlitchRenderer() {
        return glitchRenderer;
    }

    public static EcholocationRenderer getEcholocationRenderer() {
        return echolocationRenderer;
    }

}
