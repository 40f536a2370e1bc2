/*
 * Hooks both ends of class_1140's method_4854 for each sound passed to it. At the head it resolves
 * a position, falling back to the player on NaN, and may move non-footstep sounds onto the nearest
 * living entity within one block per axis. It then picks an amplitude from the sound category and
 * a wave type from the sound path, and hands both to SoundWaveManager; screamer screams also
 * trigger the glitch renderer, deafness and procedural audio. At the return it finds the source
 * created for the sound and registers its integer handle with SpatialAudioEngine.
 */
package ua.velvonor.mixin;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1102;
import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_4224;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ua.velvonor.ResonanceMod;
import ua.velvonor.client.ResonanceClient;
import ua.velvonor.client.audio.ProceduralAudioPlayer;
import ua.velvonor.client.audio.SoundWaveManager;
import ua.velvonor.client.audio.SpatialAudioEngine;
import ua.velvonor.client.render.GlitchRenderer;
import ua.velvonor.common.entity.ScreamerEntity;

/**
 * Sound Engine Mixin
 * 
 * This mixin intercepts sound playback to create expanding sound waves.
 * Each sound played in Minecraft creates a wave at its position.
 * 
 * The wave amplitude is based on the sound category.
 */
@Mixin(class_1140.class)
public class SoundEngineMixin {
    
    /**
     * Static counter shared by every instance, used only to decide when to log.
     */
    private static int waveCount = 0;

    /**
     * Inject into SoundEngine.play to create sound waves.
     * This is called before the sound is played.
     */
    @Inject(method = "method_4854", at = @At("HEAD"))
    private void onPlaySound(class_1113 sound, CallbackInfo ci) {
        // Any exception is caught and logged, so a failure here does not propagate out of
        // method_4854 and stop the sound from playing.
        try {
            // Safety check for sound
            if (sound == null) return;

            class_310 client = class_310.method_1551();
            class_746 player = client.field_1724;
            // Without a local player there is no fallback position or world to search, so the hook
            // does nothing.
            if (player == null) return;

            // These coordinates may be replaced twice below: by the player's position on NaN, then
            // by an entity position during attachment.
            double x = sound.method_4784();
            double y = sound.method_4779();
            double z = sound.method_4778();

            // Safety check for NaN position
            if (Double.isNaN(x) || Double.isNaN(y) || Double.isNaN(z)) {
                // Fallback to player position if sound has invalid position
                x = player.method_23317();
                y = player.method_23318();
                z = player.method_23321();
            }

            // === Entity Attachment ===
            if (client.field_1687 != null) {
                // Get sound identifier path
                String pathStr = sound.method_4775().method_12832().toLowerCase();

                // Never attach footstep-like sounds
                boolean isFootstep = pathStr.contains("step") || pathStr.contains("walk") ||
                                     pathStr.contains("swim") || pathStr.contains("gallop") ||
                                     pathStr.contains("climb") || pathStr.contains("flutter");
                                     
                // The substring test runs on the lowercased path, so "Step" and "step" both count;
                // such sounds keep their original position.
                if (!isFootstep) {
                    // Check if this is an entity sound at a location where an entity exists
                    if (sound instanceof class_1102 absSound) { // AbstractSoundInstance
                        double threshold = 1.0;
                        // A cube two blocks wide centred on the sound; only entities whose boxes
                        // intersect it are candidates.
                        class_238 targetBox = new class_238(
                            x - threshold, y - threshold, z - threshold,
                            x + threshold, y + threshold, z + threshold
                        );
                        List<class_1309> living = client.field_1687.method_8390(
                            class_1309.class, targetBox, e -> true);

                        if (!living.isEmpty()) {
                            // Picks the candidate whose position is nearest the sound; the strict
                            // comparison keeps the earlier entity on a tie.
                            class_1309 closest = null;
                            double minDist = Double.MAX_VALUE;
                            class_243 soundPos = new class_243(x, y, z);
                            for (class_1309 entity : living) {
                                double distance = entity.method_19538().method_1022(soundPos);
                                if (distance < minDist) {
                                    minDist = distance;
                                    closest = entity;
                                }
                            }

                            // With a non-empty list the first entity always beats
                            // Double.MAX_VALUE, so closest is set unless a distance is NaN.
                            if (closest != null) {
                                // Snap to mob eye height
                                double targetY = closest.method_23320();
                                // Writing through the accessor at HEAD moves the sound instance
                                // itself before the engine plays it, not just the wave.
                                AbstractSoundInstanceAccessor accessor = (AbstractSoundInstanceAccessor) absSound;
                                accessor.setX(closest.method_23317());
                                accessor.setY(targetY);
                                accessor.setZ(closest.method_23321());
                                // Update local vars so the wave uses the new position
                                x = closest.method_23317();
                                y = targetY;
                                z = closest.method_23321();
                            }
                        }
                    }
                }
            }

            // Built after attachment, so both the wave and the glitch fallback use the adjusted
            // point.
            class_243 pos = new class_243(x, y, z);
            
            // Get SoundWaveManager safely
            SoundWaveManager manager = ResonanceClient.getSoundWaveManager();
            // Returning here also skips the screamer effects below, since they are only reached
            // after this check.
            if (manager == null) return;
            
            // Determine amplitude based on sound category
            float amplitude = 1.0f;
            // Categories not matched below keep amplitude 1.0; for example field_15251 gives 2.5
            // and field_15250 gives 0.3.
            class_3419 category = sound.method_4774();
            
            if (category == class_3419.field_15251) { // Hostile
                amplitude = 2.5f;
            } else if (category == class_3419.field_15248) { // Players
                amplitude = 1.8f;
            } else if (category == class_3419.field_15254) { // Neutral
                amplitude = 1.2f;
            } else if (category == class_3419.field_15256) { // Weather
                amplitude = 0.6f;
            } else if (category == class_3419.field_15250) { // Ambient
                amplitude = 0.3f;
            }
            
            // Determine wave type
            SoundWaveManager.WaveType type = SoundWaveManager.WaveType.NORMAL;
            // This check is case-sensitive, unlike the lowercased footstep test above.
            if (sound.method_4775().method_12832().contains("screamer_scream")) {
                type = SoundWaveManager.WaveType.SCREAMER_SCREAM;
                
                // Activate glitch renderer
                ScreamerEntity screamer = null;
                double threshold = 2.0; // Radius to find screamer (sound center)
                // Searches a four-block cube around the sound and takes the first match in the
                // order the world query returns.
                List<ScreamerEntity> nearby = client.field_1687.method_8390(
                    ScreamerEntity.class,
                    new class_238(
                        x - threshold, y - threshold, z - threshold,
                        x + threshold, y + threshold, z + threshold
                    ),
                    e -> true
                );
                
                if (!nearby.isEmpty()) {
                    screamer = nearby.get(0);
                }
                
                GlitchRenderer gr = ResonanceClient.getGlitchRenderer();
                if (gr != null) {
                    // An entity target is preferred; with no screamer nearby the glitch is
                    // anchored to the sound position instead.
                    if (screamer != null) {
                        gr.activate(screamer);
                    } else {
                        gr.activate(pos);
                    }
                }
                
                // Mask other game sounds
                SpatialAudioEngine sae = ResonanceClient.getSpatialAudioEngine();
                // Deafness is applied before the procedural scream and tinnitus are started.
                if (sae != null) {
                    sae.applyDeafness();
                }
                
                // Play procedural scream
                ProceduralAudioPlayer.playScreamerScream(
                    (float) x,
                    (float) y,
                    (float) z,
                    2.0f,
                    0.6f
                );
                
                // Play tinnitus
                ProceduralAudioPlayer.playTinnitus(0.8f);
                
            } else if (sound.method_4775().method_12832().contains("step") || 
                       sound.method_4775().method_12832().contains("walk")) {
                // Check if it's a screamer step
                double threshold = 1.5; // must be strictly adjacent
                // Step sounds skipped attachment, so this three-block cube is centred on the
                // original sound position; any screamer inside marks the wave SCREAMER_STEP,
                // otherwise it stays NORMAL.
                List<ScreamerEntity> nearbyScreamers = client.field_1687.method_8390(
                    ScreamerEntity.class,
                    new class_238(
                        x - threshold, y - threshold, z - threshold,
                        x + threshold, y + threshold, z + threshold
                    ),
                    e -> true
                );
                
                if (!nearbyScreamers.isEmpty()) {
                    type = SoundWaveManager.WaveType.SCREAMER_STEP;
                }
            }
            
            // Create wave with propagation
            manager.addWaveWithPropagation(pos, amplitude, type);
            
            
            waveCount++;
            // Example: the 40th wave logs and the 41st does not.
            if (waveCount % 20 == 0) { // Log every 20 to avoid spam
                ResonanceMod.LOGGER.info("Sound waves created: {}, active: {}", waveCount, manager.getActiveWaves().size());
            }
            
        } catch (Exception e) {
            ResonanceMod.LOGGER.error("Error in SoundEngineMixin", e);
        }
    }
    
    /**
     * Inject after sound is played to register its source handle.
     */
    @Inject(method = "method_4854", at = @At("RETURN"))
    private void onPlaySoundReturn(class_1113 sound, CallbackInfo ci) {
        // Runs after method_4854 returns, so the engine's sources map can already hold an entry
        // for this sound.
        try {
            if (sound == null) return;
            
            // Access the sources map through accessor
            Map<class_1113, ?> sources = ((SoundEngineAccessor) this).getSources();
            
            // A missing entry means no source manager is recorded for this sound, and nothing is
            // registered.
            Object sourceManager = sources.get(sound);
            if (sourceManager != null) {
                class_4224 source = ((SourceManagerAccessor) sourceManager).getSource();
                if (source != null) {
                    int pointer = ((SourceAccessor) source).getPointer();
                    
                    // Zero and negative handles are skipped.
                    if (pointer > 0) {
                        // If getSpatialAudioEngine() returns null, the resulting exception is
                        // caught and logged below.
                        ResonanceClient.getSpatialAudioEngine().registerSource(pointer, sound);
                    }
                }
            }
        } catch (Exception e) {
            ResonanceMod.LOGGER.error("Error in SoundEngineMixin.onPlaySoundReturn", e);
        }
    }
}
