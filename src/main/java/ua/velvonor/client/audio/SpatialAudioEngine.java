/*
 * Runs client-side OpenAL processing once per tick: it places the listener at the player, moves
 * entity-following sources, tunes one shared reverb effect to the surrounding blocks, and low-pass
 * filters each playing source for occlusion. tick fixes the order of these steps:
 * AcousticPathfinder is refreshed before updateFilters queries it, and EFX is probed before
 * updateReverb and the reverb send read efxSupported. Reverb targets are recomputed by a 64-ray
 * scan every fifth tick, then smoothed into the current values, which are written to the driver
 * only when one moves by more than 0.001. Two separate registries exist: string-keyed SourceState
 * entries with fixed distance and gain settings, and pointer-keyed sources whose filters are
 * created and deleted as they start and stop playing.
 */
package ua.velvonor.client.audio;

import java.util.HashMap;
import java.util.Map;

import ua.velvonor.ResonanceMod;

/**
 * Spatial Audio Engine.
 * Manages OpenAL listener properties, propagation filters,
 * mob heartbeat tracking, footstep amplification, and smoothed reverb environments.
 */
public class SpatialAudioEngine {
    private static final float ROLLOFF_FACTOR = 1.5f;
    private static final float REFERENCE_DISTANCE = 1.0f;
    private static final float MAX_DISTANCE = 64.0f;
    private static final float STEP_AMPLIFICATION = 3.0f; // 3x footstep boost for hostiles

    // Active sound sources mapping: sound id -> source state
    private final Map<String, SourceState> activeSources = new HashMap<>();

    // Deafness effect state
    private boolean isDeafened = false;
    /**
     * Counted down once per tick by tickDeafness; applyDeafness resets it to DEAFNESS_DURATION, so
     * a second call restarts the effect rather than extending it.
     */
    private int deafnessTimer = 0;
    private static final int DEAFNESS_DURATION = 100; // 5 seconds

    // Global Reverb effect slots and handles
    private static int globalReverbSlot = -1;
    /**
     * This handle and globalReverbSlot stay -1 until ensureEFXInitialized creates them; being
     * static, they are shared by every engine instance.
     */
    private static int globalReverbEffect = -1;
    private static boolean efxSupported = false;
    /**
     * Set before probing, so the probe runs only once even when it fails; efxSupported then stays
     * false and updateReverb is never called.
     */
    private static boolean efxChecked = false;
    private static boolean useEaxReverb = false;

    // Dynamic room acoustics smoothing variables
    private int reverbScanTick = 0;
    private float targetReverbGain = 0.0f;
    private float targetReverbDecay = 1.0f;
    private float targetReverbGainHF = 1.0f;
    private float targetReverbDecayHFRatio = 0.8f;
    private float targetReverbDensity = 1.0f;
    private float targetReverbDiffusion = 1.0f;

    private float currentReverbGain = 0.0f;
    private float currentReverbDecay = 1.0f;
    private float currentReverbGainHF = 1.0f;
    private float currentReverbDecayHFRatio = 0.8f;
    private float currentReverbDensity = 1.0f;
    private float currentReverbDiffusion = 1.0f;

    // Sources tracking to apply absorption filtering
    private final Map<Integer, net.minecraft.class_1113> playingSources = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Keyed by the same OpenAL source pointer as playingSources; updateFilters removes entries
     * from both maps while iterating playingSources, which ConcurrentHashMap's weakly consistent
     * traversal permits.
     */
    private final Map<Integer, FilterState> sourceFilters = new java.util.concurrent.ConcurrentHashMap<>();


    public void registerSource(int pointer, net.minecraft.class_1113 instance) {
        this.playingSources.put(pointer, instance);
    }

    /**
     * Per-source low-pass state: -1 in filterId means no filter object exists, and -1 in the gains
     * means nothing has been applied yet, which makes the next lerp jump straight to its target.
     */
    public static class FilterState {
        public int filterId = -1;
        public float currentDirectGain = -1f;
        public float currentDirectGainHF = -1f;
        public boolean isBound = false;
    }


    /**
     * Expects a non-null player on each client tick; later steps read what earlier ones set, e.g.
     * updateFilters checks efxSupported for the reverb send, so it must follow
     * ensureEFXInitialized.
     */
    public void tick(net.minecraft.class_746 player) {
        // Update cached acoustic leak paths
        AcousticPathfinder.update(net.minecraft.class_310.method_1551());

        // Tick mob heartbeat attenuation
        if (player.method_37908() instanceof net.minecraft.class_638 clientWorld) {
            MobHeartbeatTracker.tick(clientWorld);
        }

        // Tick deafness decay status
        tickDeafness();

        // Update Listener properties (to player position)
        updateListenerPosition(player);

        // Update all registered OpenAL source positions
        updateSourcePositions(player);

        // Initialize and check EFX features
        ensureEFXInitialized();

        // Tick hardware reverb environment (scans walls every 5 ticks)
        if (efxSupported) {
            updateReverb(player);
        }

        // Tick dynamic muffling filters
        updateFilters(player);
    }


    private void ensureEFXInitialized() {
        if (efxChecked) return;
        efxChecked = true;

        try {
            // If ALC_EXT_EFX is absent on the current context's device, no handle is created and
            // efxSupported keeps its false value.
            long device = org.lwjgl.openal.ALC10.alcGetContextsDevice(org.lwjgl.openal.ALC10.alcGetCurrentContext());
            if (org.lwjgl.openal.ALC10.alcIsExtensionPresent(device, "ALC_EXT_EFX")) {
                // Generate Reverb Effect
                globalReverbEffect = org.lwjgl.openal.EXTEfx.alGenEffects();
                
                // Try EAX Reverb first
                try {
                    // OpenAL flags an unsupported effect type as an error instead of throwing, so
                    // the error is raised here and the standard reverb type is tried next.
                    org.lwjgl.openal.AL10.alGetError(); // flush, so only this call's error counts
                    org.lwjgl.openal.EXTEfx.alEffecti(globalReverbEffect, org.lwjgl.openal.EXTEfx.AL_EFFECT_TYPE, org.lwjgl.openal.EXTEfx.AL_EFFECT_EAXREVERB);
                    if (org.lwjgl.openal.AL10.alGetError() != org.lwjgl.openal.AL10.AL_NO_ERROR) throw new IllegalStateException("EAX reverb not supported");
                    useEaxReverb = true;
                    ResonanceMod.LOGGER.info("[Resonance] OpenAL EAX Reverb initialized.");
                } catch (Exception eaxEx) {
                    try {
                        org.lwjgl.openal.EXTEfx.alEffecti(globalReverbEffect, org.lwjgl.openal.EXTEfx.AL_EFFECT_TYPE, org.lwjgl.openal.EXTEfx.AL_EFFECT_REVERB);
                        useEaxReverb = false;
                        ResonanceMod.LOGGER.info("[Resonance] OpenAL standard Reverb fallback initialized.");
                    } catch (Exception revEx) {
                        throw new RuntimeException("Reverb effect not supported by OpenAL driver.");
                    }
                }

                // Create Auxiliary Effect Slot
                globalReverbSlot = org.lwjgl.openal.EXTEfx.alGenAuxiliaryEffectSlots();
                // Attaching the effect to the slot is what makes it audible; updateFilters then
                // routes send 0 of each playing source into this slot.
                org.lwjgl.openal.EXTEfx.alAuxiliaryEffectSloti(globalReverbSlot, org.lwjgl.openal.EXTEfx.AL_EFFECTSLOT_EFFECT, globalReverbEffect);
                
                // Set gain to 1.0 (maximum slot gain)
                org.lwjgl.openal.EXTEfx.alAuxiliaryEffectSlotf(globalReverbSlot, org.lwjgl.openal.EXTEfx.AL_EFFECTSLOT_GAIN, 1.0f);

                // Reached only after both effect and slot exist; any exception on the way,
                // including the RuntimeException above, lands in the catch below and leaves
                // efxSupported false.
                efxSupported = true;
                ResonanceMod.LOGGER.info("[Resonance] OpenAL EFX initialized successfully.");
            }
        } catch (Exception e) {
            ResonanceMod.LOGGER.error("[Resonance] Failed to initialize OpenAL EFX", e);
            efxSupported = false;
        }
    }


    /**
     * Start at -1 so the first updateReverb call differs by more than 0.001 on every parameter and
     * pushes all of them to the driver.
     */
    private float lastAppliedReverbGain = -1f;
    private float lastAppliedReverbDecay = -1f;
    private float lastAppliedReverbGainHF = -1f;
    private float lastAppliedReverbDecayHFRatio = -1f;
    private float lastAppliedReverbDensity = -1f;
    private float lastAppliedReverbDiffusion = -1f;

    private void updateReverb(net.minecraft.class_746 player) {
        reverbScanTick++;
        // The scan runs on every fifth call; the other calls only interpolate toward the last
        // targets.
        if (reverbScanTick >= 5) {
            reverbScanTick = 0;
            scanEnvironment(player);
        }

        // Smooth interpolation towards target (factor 0.20 per tick)
        float lerpSpeed = 0.20f;
        // Each tick closes 20% of the remaining gap, e.g. gain from 0 toward a target of 1 goes
        // 0.2, 0.36, 0.488 and reaches about 0.89 after ten ticks.
        currentReverbGain += (targetReverbGain - currentReverbGain) * lerpSpeed;
        currentReverbDecay += (targetReverbDecay - currentReverbDecay) * lerpSpeed;
        currentReverbGainHF += (targetReverbGainHF - currentReverbGainHF) * lerpSpeed;
        currentReverbDecayHFRatio += (targetReverbDecayHFRatio - currentReverbDecayHFRatio) * lerpSpeed;
        currentReverbDensity += (targetReverbDensity - currentReverbDensity) * lerpSpeed;
        currentReverbDiffusion += (targetReverbDiffusion - currentReverbDiffusion) * lerpSpeed;

        // Only update native OpenAL bindings if values changed significantly
        boolean requiresUpdate = Math.abs(currentReverbGain - lastAppliedReverbGain) > 0.001f ||
                                 Math.abs(currentReverbDecay - lastAppliedReverbDecay) > 0.001f ||
                                 Math.abs(currentReverbGainHF - lastAppliedReverbGainHF) > 0.001f ||
                                 Math.abs(currentReverbDecayHFRatio - lastAppliedReverbDecayHFRatio) > 0.001f ||
                                 Math.abs(currentReverbDensity - lastAppliedReverbDensity) > 0.001f ||
                                 Math.abs(currentReverbDiffusion - lastAppliedReverbDiffusion) > 0.001f;

        if (requiresUpdate) {
            // Apply smoothed reverb parameters based on which reverb model was initialized
            if (useEaxReverb) {
                org.lwjgl.openal.EXTEfx.alEffectf(globalReverbEffect, org.lwjgl.openal.EXTEfx.AL_EAXREVERB_DECAY_TIME, currentReverbDecay);
                org.lwjgl.openal.EXTEfx.alEffectf(globalReverbEffect, org.lwjgl.openal.EXTEfx.AL_EAXREVERB_GAIN, currentReverbGain);
                org.lwjgl.openal.EXTEfx.alEffectf(globalReverbEffect, org.lwjgl.openal.EXTEfx.AL_EAXREVERB_GAINHF, currentReverbGainHF);
                org.lwjgl.openal.EXTEfx.alEffectf(globalReverbEffect, org.lwjgl.openal.EXTEfx.AL_EAXREVERB_DECAY_HFRATIO, currentReverbDecayHFRatio);
                org.lwjgl.openal.EXTEfx.alEffectf(globalReverbEffect, org.lwjgl.openal.EXTEfx.AL_EAXREVERB_DENSITY, currentReverbDensity);
                org.lwjgl.openal.EXTEfx.alEffectf(globalReverbEffect, org.lwjgl.openal.EXTEfx.AL_EAXREVERB_DIFFUSION, currentReverbDiffusion);
            } else {
                // Standard Reverb offsets: DECAY_TIME (5), GAIN (3), GAINHF (4), DECAY_HFRATIO (6), DENSITY (1), DIFFUSION (2)
                org.lwjgl.openal.EXTEfx.alEffectf(globalReverbEffect, org.lwjgl.openal.EXTEfx.AL_REVERB_DECAY_TIME, currentReverbDecay);
                org.lwjgl.openal.EXTEfx.alEffectf(globalReverbEffect, org.lwjgl.openal.EXTEfx.AL_REVERB_GAIN, currentReverbGain);
                org.lwjgl.openal.EXTEfx.alEffectf(globalReverbEffect, org.lwjgl.openal.EXTEfx.AL_REVERB_GAINHF, currentReverbGainHF);
                org.lwjgl.openal.EXTEfx.alEffectf(globalReverbEffect, org.lwjgl.openal.EXTEfx.AL_REVERB_DECAY_HFRATIO, currentReverbDecayHFRatio);
                org.lwjgl.openal.EXTEfx.alEffectf(globalReverbEffect, org.lwjgl.openal.EXTEfx.AL_REVERB_DENSITY, currentReverbDensity);
                org.lwjgl.openal.EXTEfx.alEffectf(globalReverbEffect, org.lwjgl.openal.EXTEfx.AL_REVERB_DIFFUSION, currentReverbDiffusion);
            }
            // EFX copies an effect's parameters into a slot when it is attached, so re-attaching
            // after the alEffectf calls is what makes the new values heard.
            org.lwjgl.openal.EXTEfx.alAuxiliaryEffectSloti(globalReverbSlot, org.lwjgl.openal.EXTEfx.AL_EFFECTSLOT_EFFECT, globalReverbEffect);
            
            lastAppliedReverbGain = currentReverbGain;
            lastAppliedReverbDecay = currentReverbDecay;
            lastAppliedReverbGainHF = currentReverbGainHF;
            lastAppliedReverbDecayHFRatio = currentReverbDecayHFRatio;
            lastAppliedReverbDensity = currentReverbDensity;
            lastAppliedReverbDiffusion = currentReverbDiffusion;
        }
    }


    /**
     * Casts 64 rays of 32 blocks from player.method_33571() and averages hit distance and the
     * AcousticBlockRegistry properties of the blocks struck; it only sets targets, and a missing
     * world leaves the previous targets in force.
     */
    private void scanEnvironment(net.minecraft.class_746 player) {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc.field_1687 == null) return;

        int numRays = 64;
        // Golden-angle step of about 2.4 radians, so consecutive rays rotate by an irrational
        // fraction of a turn and never stack into columns.
        double goldenAngle = Math.PI * (3.0 - Math.sqrt(5.0)); // Golden spiral increments
        float totalDist = 0f;
        int hitCount = 0;

        net.minecraft.class_243 origin = player.method_33571();
        float totalReflectivity = 0f;
        float totalAbsorptionHF = 0f;

        for (int i = 0; i < numRays; i++) {
            double theta = goldenAngle * i;
            // Spreads rays evenly over the sphere: cos(phi) falls linearly from 1 - 1/64 = 0.984
            // at i = 0 to -0.984 at i = 63, so yDir sweeps top to bottom in equal steps.
            double phi = Math.acos(1.0 - 2.0 * (i + 0.5) / numRays);

            double xDir = Math.sin(phi) * Math.cos(theta);
            double yDir = Math.cos(phi);
            double zDir = Math.sin(phi) * Math.sin(theta);

            net.minecraft.class_243 dir = new net.minecraft.class_243(xDir, yDir, zDir);
            net.minecraft.class_3965 hit = mc.field_1687.method_17742(new net.minecraft.class_3959(
                origin, origin.method_1019(dir.method_1021(32.0)), 
                net.minecraft.class_3959.class_3960.field_17558, 
                net.minecraft.class_3959.class_242.field_1348, player
            ));

            if (hit.method_17783() == net.minecraft.class_239.class_240.field_1332) {
                totalDist += (float) origin.method_1022(hit.method_17784());
                hitCount++;

                net.minecraft.class_2680 state = mc.field_1687.method_8320(hit.method_17777());
                AcousticBlockRegistry.AcousticProperties props = AcousticBlockRegistry.getProperties(state);
                totalReflectivity += props.reflectivity;
                totalAbsorptionHF += props.absorptionHF;
            }
        }

        // Fewer than 4 hits out of 64 is treated as open space; the decay of 0.2 equals the lower
        // clamp of the enclosed branch.
        if (hitCount < 4) {
            // Open air (outdoors): minimal dry environmental dampening
            targetReverbGain = 0.0f;
            targetReverbDecay = 0.2f;
            targetReverbGainHF = 1.0f;
            targetReverbDecayHFRatio = 0.8f;
            targetReverbDensity = 1.0f;
            targetReverbDiffusion = 1.0f;
        } else {
            // Detect if outdoors or underground
            boolean hasSky = mc.field_1687.method_8311(player.method_24515());
            // The 0.25 factor scales both decay and gain below, so the same room with method_8311
            // true gets a quarter of the gain and a quarter of the decay, down to the 0.2 floor.
            float environmentDamp = hasSky ? 0.25f : 1.0f; // Dramatically reduce reverb if sky is visible

            // hitCount is at least 4 here, so the division is defined; avgDist averages only rays
            // that hit, while enclosure is the hit fraction, e.g. 48 hits give 0.75.
            float avgDist = totalDist / hitCount;
            float enclosure = (float) hitCount / numRays;
            // Divides by all 64 rays rather than hitCount, so rays that miss count as zero
            // reflectivity and pull the average down in partly open spaces.
            float avgRefl = totalReflectivity / numRays;
            // Account for un-hit rays as open-air space (absorption = 1.0)
            float avgAbsHF = (totalAbsorptionHF + (numRays - hitCount) * 1.0f) / numRays;

            // Reverb Decay Time calculations (scaled by reflectivity)
            // Hard rooms retain acoustic energy much longer than soft rooms
            float reflectionTailScale = avgRefl * (0.3f + avgRefl * 1.5f); 
            // Example with all 64 rays hitting at an average of 4 blocks, each block with
            // reflectivity 0.5 and absorptionHF 0.2, no sky: tail scale 0.5 × (0.3 + 0.75) =
            // 0.525, decay 4 × 0.35 × 0.525 = 0.735, gain 1 × 0.5 × 1.2 = 0.6, gainHF 1 - 0.1 =
            // 0.9, decayHFRatio 0.95 - 0.08 = 0.87.
            targetReverbDecay = Math.min(5.0f, Math.max(0.2f, (avgDist * 0.35f) * reflectionTailScale * environmentDamp));
            
            // Gain scales directly with enclosure volume and surface reflectivity
            targetReverbGain = Math.min(1.0f, enclosure * avgRefl * 1.2f * environmentDamp);
            
            // High-frequency absorption controls
            targetReverbGainHF = Math.max(0.1f, 1.0f - avgAbsHF * 0.5f);
            targetReverbDecayHFRatio = Math.max(0.1f, 0.95f - avgAbsHF * 0.4f);
            
            // Density rises with average distance until it reaches 1 at 16 blocks; the example
            // above gives 4 / 16 = 0.25, and anything under 1.6 blocks is clamped to 0.1.
            targetReverbDensity = Math.min(1.0f, Math.max(0.1f, avgDist / 16f));
            targetReverbDiffusion = 0.9f;
        }
    }


    /**
     * For each registered source: drop it once it stops, move it to a virtual position or
     * attenuate it by occlusion, route it to reverb, and smooth a low-pass filter toward the
     * computed gains, creating or deleting the filter object as needed.
     */
    private void updateFilters(net.minecraft.class_746 player) {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // Leaving the world deletes every filter object and forgets all sources, so pointers from
        // the old world are not touched again.
        if (mc.field_1687 == null) {
            // Clear filters if disconnected from world
            playingSources.clear();
            sourceFilters.forEach((pointer, state) -> {
                if (state.filterId != -1) {
                    org.lwjgl.openal.AL10.alGetError(); // flush
                    org.lwjgl.openal.EXTEfx.alDeleteFilters(state.filterId);
                    org.lwjgl.openal.AL10.alGetError(); // flush
                }
            });
            sourceFilters.clear();
            return;
        }

        playingSources.forEach((pointer, instance) -> {
            org.lwjgl.openal.AL10.alGetError(); // flush any pending OpenAL error flags
            // Pointers of 0 or less, and sources OpenALHelper reports as not playing, are dropped
            // together with their filter.
            if (pointer <= 0 || !OpenALHelper.isSourcePlaying(pointer)) {
                playingSources.remove(pointer);
                FilterState state = sourceFilters.remove(pointer);
                if (state != null && state.filterId != -1) {
                    org.lwjgl.openal.AL10.alGetError(); // flush
                    org.lwjgl.openal.EXTEfx.alDeleteFilters(state.filterId);
                    org.lwjgl.openal.AL10.alGetError(); // flush
                }
                return;
            }

            // When method_4787 returns true the source is skipped this tick, keeping the position
            // and filter it last received.
            if (instance.method_4787()) return;

            // A NaN in any coordinate falls back to player.method_19538(), the position also given
            // to the listener, so the path and occlusion queries still get finite input.
            net.minecraft.class_243 soundPos = new net.minecraft.class_243(instance.method_4784(), instance.method_4779(), instance.method_4778());
            if (Double.isNaN(soundPos.field_1352) || Double.isNaN(soundPos.field_1351) || Double.isNaN(soundPos.field_1350)) {
                soundPos = player.method_19538();
            }

            // Use AcousticPathfinder to find bounding leak paths/portals
            AcousticPathfinder.PathResult path = 
                AcousticPathfinder.findPath(soundPos, player.method_33571());

            float directGain = 1.0f;
            float directGainHF = 1.0f;

            net.minecraft.class_243 activeSourcePos = soundPos;

            // A found path keeps full gain and trims only high frequencies by 0.15 per bend, e.g.
            // 3 bends give 0.55 and 6 or more hit the 0.2 floor.
            if (path != null) {
                // Valid path found! Sound propagates around corners through bounce points/doorways
                activeSourcePos = path.virtualPos;
                // Muffle high-frequencies slightly for each leak/bend
                directGainHF = Math.max(0.2f, 1.0f - (path.bends * 0.15f));
                directGain = 1.0f;
            } else {
                // No path found: use PropagationEngine
                PropagationEngine.PropagationResult prop = PropagationEngine.propagate(soundPos, player.method_33571());
                directGain = prop.transmission;
                directGainHF = prop.transmissionHF;
                // Path remains the physical source pos
                activeSourcePos = soundPos;
            }

            // Update OpenAL Source Position
            org.lwjgl.openal.AL10.alSource3f(pointer, org.lwjgl.openal.AL10.AL_POSITION, (float) activeSourcePos.field_1352, (float) activeSourcePos.field_1351, (float) activeSourcePos.field_1350);

            // Bind the Global Reverb Slot
            if (efxSupported) {
                // Rebinds send 0 to the shared slot with no send filter on every tick, so sources
                // registered after EFX comes up also get reverb.
                org.lwjgl.openal.AL10.alGetError(); // Flush prior errors
                org.lwjgl.openal.AL11.alSource3i(pointer, org.lwjgl.openal.EXTEfx.AL_AUXILIARY_SEND_FILTER, globalReverbSlot, 0, org.lwjgl.openal.EXTEfx.AL_FILTER_NULL);
                org.lwjgl.openal.AL10.alGetError(); // Flush send filter bind errors
            }

            // Muffle sounds while the player is submerged
            if (player.method_5869()) {
                // Multiplies whatever the path or propagation step produced, e.g. a path result of
                // gain 1.0 and HF 0.55 becomes 0.5 and 0.066.
                directGain *= 0.5f;
                directGainHF *= 0.12f;
            }

            // Retrieve or create filter binding for this source
            FilterState state = sourceFilters.computeIfAbsent(pointer, p -> new FilterState());

            // Interpolate to smooth filter values dynamically (lerp factor 0.15)
            float nextDirectGain = state.currentDirectGain < 0f ? directGain : state.currentDirectGain + (directGain - state.currentDirectGain) * 0.15f;
            // A negative stored gain marks a fresh or bypassed source, so the first value jumps to
            // the target; otherwise 15% of the gap closes per tick, e.g. from 1.0 toward 0.4 gives
            // 0.91, then 0.8335.
            float nextDirectGainHF = state.currentDirectGainHF < 0f ? directGainHF : state.currentDirectGainHF + (directGainHF - state.currentDirectGainHF) * 0.15f;

            // Filtering stays on while either gain is below 0.95; once both are at or above it,
            // the else branch removes the filter and the source plays unfiltered.
            if (nextDirectGain < 0.95f || nextDirectGainHF < 0.95f) {
                // Must apply filtering
                if (state.filterId == -1) {
                    org.lwjgl.openal.AL10.alGetError(); // Flush prior errors
                    state.filterId = org.lwjgl.openal.EXTEfx.alGenFilters();
                    org.lwjgl.openal.AL10.alGetError(); // Flush filter generation errors
                }

                // Only update OpenAL native objects if values differ significantly
                boolean mustUpdate = Math.abs(nextDirectGain - state.currentDirectGain) > 0.005f || 
                                     Math.abs(nextDirectGain - directGain) > 0.01f && Math.abs(nextDirectGain - state.currentDirectGain) > 0.001f ||
                                     Math.abs(nextDirectGainHF - state.currentDirectGainHF) > 0.005f || 
                                     Math.abs(nextDirectGainHF - directGainHF) > 0.01f && Math.abs(nextDirectGainHF - state.currentDirectGainHF) > 0.001f;
                
                // mustUpdate holds for a step over 0.005, or for a smaller step over 0.001 while
                // still more than 0.01 from the target: from 0.50 toward 0.52 the step to 0.503 is
                // written, but from 0.51 the step to 0.5115 lands within 0.01 and is not, so
                // values settle up to about 0.01 short of the target; an unbound state forces the
                // first write.
                if (mustUpdate || !state.isBound) {
                    org.lwjgl.openal.AL10.alGetError(); // Flush prior errors before updating state
                    org.lwjgl.openal.EXTEfx.alFilteri(state.filterId, org.lwjgl.openal.EXTEfx.AL_FILTER_TYPE, org.lwjgl.openal.EXTEfx.AL_FILTER_LOWPASS);
                    org.lwjgl.openal.EXTEfx.alFilterf(state.filterId, org.lwjgl.openal.EXTEfx.AL_LOWPASS_GAIN, nextDirectGain);
                    org.lwjgl.openal.EXTEfx.alFilterf(state.filterId, org.lwjgl.openal.EXTEfx.AL_LOWPASS_GAINHF, nextDirectGainHF);
                    org.lwjgl.openal.AL10.alSourcei(pointer, org.lwjgl.openal.EXTEfx.AL_DIRECT_FILTER, state.filterId);
                    org.lwjgl.openal.AL10.alGetError(); // Flush filter binding errors
                    
                    // Stored values advance only when written, so on skipped ticks the next lerp
                    // starts again from what the driver actually holds.
                    state.currentDirectGain = nextDirectGain;
                    state.currentDirectGainHF = nextDirectGainHF;
                    state.isBound = true;
                }
            } else {
                // Clean bypass
                if (state.isBound) {
                    // The filter is detached before being deleted, and both gains reset to -1
                    // below, so filtering that resumes later starts at its target without a fade.
                    org.lwjgl.openal.AL10.alGetError(); // Flush prior errors
                    org.lwjgl.openal.AL10.alSourcei(pointer, org.lwjgl.openal.EXTEfx.AL_DIRECT_FILTER, org.lwjgl.openal.EXTEfx.AL_FILTER_NULL);
                    if (state.filterId != -1) {
                        org.lwjgl.openal.EXTEfx.alDeleteFilters(state.filterId);
                        state.filterId = -1;
                    }
                    org.lwjgl.openal.AL10.alGetError(); // Flush unbinding and deletion errors
                    state.isBound = false;
                }
                state.currentDirectGain = -1f;
                state.currentDirectGainHF = -1f;
            }
        });
    }

    /**
     * Applies the "Deafness" effect for a fixed duration.
     */
    public void applyDeafness() {
        this.isDeafened = true;
        this.deafnessTimer = DEAFNESS_DURATION; // 5 seconds
    }

    /**
     * Called from tick once per tick; since it is public, any extra call shortens the effect by
     * one more tick.
     */
    public void tickDeafness() {
        if (isDeafened) {
            deafnessTimer--;
            if (deafnessTimer <= 0) {
                isDeafened = false;
            }
        }
    }

    /**
     * Returns the echolocation radius multiplier, halved while deafened.
     */
    public float getEcholocationRadiusMultiplier() {
        return isDeafened ? 0.5f : 1.0f;
    }

    public boolean isDeafened() {
        return isDeafened;
    }

    /**
     * The listener faces along method_5828(1.0f) with its up vector fixed to world +Y.
     */
    private void updateListenerPosition(net.minecraft.class_746 player) {
        net.minecraft.class_243 pos = player.method_19538();
        org.lwjgl.openal.AL10.alListener3f(org.lwjgl.openal.AL10.AL_POSITION, (float) pos.field_1352, (float) pos.field_1351, (float) pos.field_1350);

        // Orientation with Up vector
        net.minecraft.class_243 look = player.method_5828(1.0f);
        float lookX = (float) look.field_1352;
        float lookY = (float) look.field_1351;
        float lookZ = (float) look.field_1350;
        
        // Provide both At and Up vectors
        org.lwjgl.openal.AL10.alListenerfv(org.lwjgl.openal.AL10.AL_ORIENTATION, new float[]{lookX, lookY, lookZ, 0.0f, 1.0f, 0.0f});
    }

    /**
     * Only sources whose entity is non-null and whose method_5805() returns true are moved; others
     * keep their last position and remain mapped until removeSoundSource.
     */
    private void updateSourcePositions(net.minecraft.class_746 player) {
        activeSources.forEach((id, state) -> {
            if (state.entity != null && state.entity.method_5805()) {
                // Follow entity position
                net.minecraft.class_243 entityPos = state.entity.method_19538();
                org.lwjgl.openal.AL10.alSource3f(state.alSource, org.lwjgl.openal.AL10.AL_POSITION, (float) entityPos.field_1352, (float) entityPos.field_1351, (float) entityPos.field_1350);
            }
        });
    }

    /**
     * Registers an OpenAL source that follows an entity.
     */
    public void registerSoundSource(String id, int alSource, net.minecraft.class_1309 entity) {
        activeSources.put(id, new SourceState(alSource, entity));

        // Configure default distance settings
        org.lwjgl.openal.AL10.alSourcef(alSource, org.lwjgl.openal.AL10.AL_REFERENCE_DISTANCE, REFERENCE_DISTANCE);
        org.lwjgl.openal.AL10.alSourcef(alSource, org.lwjgl.openal.AL10.AL_MAX_DISTANCE, MAX_DISTANCE);
        org.lwjgl.openal.AL10.alSourcef(alSource, org.lwjgl.openal.AL10.AL_ROLLOFF_FACTOR, ROLLOFF_FACTOR);
    }

    /**
     * Applies 3x gain to a hostile footstep source.
     */
    public void applyStepAmplification(String id, boolean isHostileFootstep) {
        // Unknown ids and non-hostile calls do nothing; AL_GAIN is set to 3.0 outright, so
        // repeated calls do not compound.
        SourceState state = activeSources.get(id);
        if (state != null && isHostileFootstep) {
            // Hack: Increase the gain of the source
            org.lwjgl.openal.AL10.alSourcef(state.alSource, org.lwjgl.openal.AL10.AL_GAIN, STEP_AMPLIFICATION);
        }
    }

    /**
     * Boosts the gain of every active source attached to a living entity by 3x.
     */
    public void applyHostileSound(String soundId) {
        // Look through active sources and boost those with a living entity
        for (SourceState state : activeSources.values()) {
            // Matching sources get AL_GAIN set to 3.0, not a multiple of their current gain.
            if (state.entity != null && state.entity.method_5805()) {
                org.lwjgl.openal.AL10.alSourcef(state.alSource, org.lwjgl.openal.AL10.AL_GAIN, STEP_AMPLIFICATION);
            }
        }
    }

    /**
     * Deletes the OpenAL source along with the entry, so the caller must not use alSource
     * afterwards; an unknown id is ignored.
     */
    public void removeSoundSource(String id) {
        SourceState state = activeSources.remove(id);
        if (state != null) {
            org.lwjgl.openal.AL10.alDeleteSources(state.alSource);
        }
    }

    private static class SourceState {
        final int alSource;
        final net.minecraft.class_1309 entity;

        SourceState(int alSource, net.minecraft.class_1309 entity) {
            this.alSource = alSource;
            this.entity = entity;
        }
    }
}
