package ua.velvonor.client.audio;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3481;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

import ua.velvonor.client.ResonanceClient;
import ua.velvonor.client.gameplay.BlockColorSampler;
import ua.velvonor.common.registry.ModBlocks;
import ua.velvonor.config.ResonanceConfig;

/**
 * Manages active sound waves in the world.
 * 
 * Responsible for:
 * - Creating waves when sounds are emitted
 * - Updating wave radii based on time
 * - Removing waves when they exceed max radius
 */
public class SoundWaveManager {
    private static final float WAVE_SPEED = 20.0F;
    private static final float MAX_WAVE_RADIUS = 100.0F;
    private static final int MAX_CONCURRENT_WAVES = 16;

    public enum WaveType {
        NORMAL,
        PLAYER_SCREAM,
        SCREAMER_SCREAM,
        SCREAMER_STEP,
        VOID_RESONATOR,
        MICROPHONE
    }
    
    /**
     * Active sound waves in the world.
     */
    private final List<SoundWave> activeWaves;
    
    public SoundWaveManager() {
        this.activeWaves = new ArrayList<>();
    }
    
    /**
     * Updates all active waves.
     * Increases radius, removes expired waves.
     */
    public void tick() {
        // The radius is recomputed from wall-clock time on every tick rather than grown step by
        // step, so skipped or uneven ticks never change where a wave is. A speed change in the
        // config also applies at once to waves already in flight.
        long currentTime = System.currentTimeMillis();
        
        class_310 mc = class_310.method_1551();
        boolean submerged = mc.field_1724 != null && mc.field_1724.method_5869();
        
        // Being submerged multiplies the configured speed by 4.3. For example, a speed of 20
        // becomes 86 blocks per second.
        float speed = ResonanceConfig.getInstance().soundWaveSpeed * (submerged ? 4.3f : 1.0f);

        // Update radius for all waves
        activeWaves.removeIf(wave -> {
            // For example, at speed 20 a wave that is 2.5 s old has a radius of 50 blocks. It is
            // removed on the first tick its radius passes the configured maximum.
            float timeSeconds = (currentTime - wave.startTime) / 1000.0f;
            wave.currentRadius = speed * timeSeconds;
            return wave.currentRadius > ResonanceConfig.getInstance().maxWaveRadius;
        });
    }
    
    /**
     * Adds a new sound wave using the PropagationEngine.
     * 
     * @param origin Wave origin position
     * @param amplitude Wave strength (0.0 - 1.0+)
     * @param isPlayerScream If true, the wave is a player scream
     */
    public void addWaveWithPropagation(class_243 origin, float amplitude, boolean isPlayerScream) {
        addWaveWithPropagation(origin, amplitude, isPlayerScream ? WaveType.PLAYER_SCREAM : WaveType.NORMAL);
    }
    
    public void addWaveWithPropagation(class_243 origin, float amplitude, WaveType waveType) {
        class_310 mc = class_310.method_1551();
        // Without a player there is no listener position, so the sound is dropped and no wave is
        // created.
        if (mc.field_1724 == null) return;
        
        class_243 listenerPos = mc.field_1724.method_19538();
        
        // Cast rays using PropagationEngine
        PropagationEngine.PropagationResult propagation = 
            PropagationEngine.propagate(origin, listenerPos);
        
        float adjustedAmplitude = amplitude;
        
        // If completely occluded, mute
        if (propagation.directOcclusion > 2.0f) {
            // Sound is completely blocked
            return;
        }
        
        // Reflections (e.g. in caves) make the wave stronger
        float caveMultiplier = 1.0f + propagation.reflectionCount * 0.1f;
        // Each reflection adds 10 percent to the amplitude. For example, 3 reflections turn an
        // amplitude of 0.5 into 0.65.
        adjustedAmplitude *= caveMultiplier;

        // Add to active waves
        addWave(origin, adjustedAmplitude, waveType);
    }
    
    /**
     * Adds a new sound wave.
     * 
     * @param origin Wave origin position
     * @param amplitude Wave strength (0.0 - 1.0+)
     * @param isPlayerScream If true, the wave is a player scream
     */
    public void addWave(class_243 origin, float amplitude, boolean isPlayerScream) {
        addWave(origin, amplitude, isPlayerScream ? WaveType.PLAYER_SCREAM : WaveType.NORMAL);
    }
    
    /**
     * Adds a new sound wave with specific type.
     */
    public void addWave(class_243 origin, float amplitude, WaveType waveType) {
        addWave(origin, amplitude, 300.0f, waveType);
    }
    
    /**
     * Adds a new sound wave with specific type and pitch.
     */
    public void addWave(class_243 origin, float amplitude, float pitch, WaveType waveType) {
        // Remove oldest wave if limit reached
        if (activeWaves.size() >= ResonanceConfig.getInstance().maxConcurrentWaves) {
            // Waves are appended in creation order, so index 0 is always the oldest wave.
            activeWaves.remove(0);
        }
        
        // The constructor casts all of the wave's rays right away, so adding a wave costs up to
        // several thousand raycasts on the calling thread.
        activeWaves.add(new SoundWave(origin, amplitude, pitch, waveType));
    }
    
    /**
     * Returns list of active waves.
     */
    public List<SoundWave> getActiveWaves() {
        // This is the live list, not a copy. Changes made by callers also change what tick()
        // updates and removes.
        return activeWaves;
    }
    
    /**
     * Point where a sound wave "sparked" by hitting a block.
     */
    public static class SparkPoint {
        public final class_243 pos;
        public final int color;
        public final float distance;
        public final float shapeType;
        
        public SparkPoint(class_243 pos, int color, float distance, float shapeType) {
            this.pos = pos;
            this.color = color;
            this.distance = distance;
            this.shapeType = shapeType;
        }
    }
    
    /**
     * Represents a single sound wave.
     * 
     * Waves expand outward from their origin at constant speed.
     */
    public static class SoundWave {
        /**
         * The world position where this wave originated.
         */
        public final class_243 origin;
        
        /**
         * Wave amplitude (volume) from 0.0 to 1.0+
         */
        public final float amplitude;
        
        /**
         * Wave pitch in Hz (e.g. 300.0f)
         */
        public final float pitch;
        
        /**
         * Whether this wave was emitted by a player scream.
         */
        public final boolean isPlayerScream;
        
        /**
         * Timestamp when wave was created.
         * Used to calculate current radius.
         */
        public final long startTime;
        
        /**
         * Current radius of the wave in blocks.
         * Increases over time based on the configured wave speed.
         */
        public float currentRadius;
        
        /**
         * Positions of blocks struck by this wave and their colors.
         */
        public final List<SparkPoint> sparkPoints = new ArrayList<>();
        
        public SoundWave(class_243 origin, float amplitude, boolean isPlayerScream) {
            this(origin, amplitude, 300.0f, isPlayerScream ? WaveType.PLAYER_SCREAM : WaveType.NORMAL);
        }

        public SoundWave(class_243 origin, float amplitude, WaveType waveType) {
            this(origin, amplitude, 300.0f, waveType);
        }

        public SoundWave(class_243 origin, float amplitude, float pitch, WaveType waveType) {
            this.origin = origin;
            this.amplitude = amplitude;
            this.pitch = pitch;
            this.isPlayerScream = (waveType == WaveType.PLAYER_SCREAM);
            // Shares its clock with tick(), which takes the age as currentTimeMillis minus this
            // value. The same value is also passed to the renderer together with the sparks.
            this.startTime = System.currentTimeMillis();
            this.currentRadius = 0.0f;
            
            class_310 mc = class_310.method_1551();
            if (mc.field_1687 != null) {
                // Fluids are only traced when the player stands in one. Otherwise rays stop at
                // liquid surfaces, as handled below.
                boolean inFluid = mc.field_1724 != null && !mc.field_1687.method_8316(mc.field_1724.method_24515()).method_15769();
                class_3959.class_242 fluidHandling = inFluid 
                        ? class_3959.class_242.field_1348 
                        : class_3959.class_242.field_1347;
                
                // Scale rays and distance based on amplitude
                boolean isMicrophone = (waveType == WaveType.MICROPHONE);
                int numRays;
                double maxDistance;
                
                if (isMicrophone) {
                    // Frequency scaling with clamp to [0.5, 2.0]
                    // Normal 300.0 -> 1.0 multiplier
                    float pitchFactor = Math.max(0.5f, Math.min(2.0f, pitch / 300.0f));
                    
                    // Pitch scales ray count and radius between 0.5x and 2x
                    numRays = (int) (128 + (1920 * amplitude * pitchFactor));
                    // For example, amplitude 0.5 at pitch 600 gives a pitch factor of 2, so 128 +
                    // 1920*0.5*2 = 2048 rays. The result is clamped to 64..4096 rays.
                    numRays = Math.max(64, Math.min(4096, numRays));
                    maxDistance = 64.0 * amplitude * pitchFactor;
                    // With the same inputs the reach is 64*0.5*2 = 64 blocks. It is clamped to
                    // 5..128 blocks.
                    maxDistance = Math.max(5.0, Math.min(128.0, maxDistance));
                } else {
                    boolean isScreamerScream = (waveType == WaveType.SCREAMER_SCREAM);
                    boolean isResonator = (waveType == WaveType.VOID_RESONATOR);
                    boolean isHeavyScream = (waveType == WaveType.PLAYER_SCREAM || isScreamerScream || isResonator || isMicrophone);
                    
                    numRays = isScreamerScream ? 8192 : (isResonator ? 4096 : (waveType == WaveType.PLAYER_SCREAM ? 2048 : 128));
                    // Ordinary waves reach amplitude*12 blocks, capped at 64. For example,
                    // amplitude 2 reaches 24 blocks. Ray count and reach are fixed for the other
                    // types.
                    maxDistance = isScreamerScream ? 128.0 : (isResonator ? 96.0 : (isHeavyScream ? 64.0 : Math.min(64.0, amplitude * 12.0)));
                }
                double goldenAngle = Math.PI * (3.0 - Math.sqrt(5.0));
                
                // Evenly spread directions over a sphere (Fibonacci lattice)
                List<class_243> directions = new ArrayList<>();
                for (int i = 0; i < numRays; i++) {
                    double theta = i * goldenAngle;
                    // Using i + 0.5 keeps the samples off the exact poles. Because the cosine
                    // steps evenly from about 1 to -1, each ray covers an equal share of the
                    // sphere's area.
                    double phi = Math.acos(1.0 - (2.0 * (i + 0.5)) / numRays);
                    directions.add(new class_243(Math.sin(phi) * Math.cos(theta), Math.cos(phi), Math.sin(phi) * Math.sin(theta)));
                }

                // Add a concentrated directional cone for player scream, Void Resonator or Microphone
                if ((waveType == WaveType.PLAYER_SCREAM || waveType == WaveType.VOID_RESONATOR || isMicrophone) && mc.field_1724 != null) {
                    class_243 look = mc.field_1724.method_5828(1.0F);
                    class_243 v = look.method_1029();
                    // The helper axis is switched when the look vector is nearly along the first
                    // axis. This keeps the cross product from collapsing to zero length.
                    class_243 helperAxis = (Math.abs(v.field_1352) > 0.9) ? new class_243(0, 1, 0) : new class_243(1, 0, 0);
                    // u and w are built by cross products, so together with v they form an
                    // orthonormal frame for the cone.
                    class_243 u = new class_243(
                        v.field_1351 * helperAxis.field_1350 - v.field_1350 * helperAxis.field_1351,
                        v.field_1350 * helperAxis.field_1352 - v.field_1352 * helperAxis.field_1350,
                        v.field_1352 * helperAxis.field_1351 - v.field_1351 * helperAxis.field_1352
                    ).method_1029();
                    class_243 w = new class_243(
                        v.field_1351 * u.field_1350 - v.field_1350 * u.field_1351,
                        v.field_1350 * u.field_1352 - v.field_1352 * u.field_1350,
                        v.field_1352 * u.field_1351 - v.field_1351 * u.field_1352
                    ).method_1029();
                    
                    double baseConeAngle = 35.0;
                    double coneAngleRad;
                    if (isMicrophone) {
                        // Low frequencies widen the cone, high frequencies narrow it.
                        float pitchFactor = Math.max(0.5f, Math.min(2.0f, pitch / 300.0f));
                        // Pitch 150 gives a factor of 0.5 and a 70 degree cone. Pitch 600 gives a
                        // factor of 2 and a 17.5 degree cone.
                        coneAngleRad = Math.toRadians(baseConeAngle / pitchFactor);
                    } else {
                        coneAngleRad = Math.toRadians(baseConeAngle);
                    }
                    double zMin = Math.cos(coneAngleRad);
                    double zMax = 1.0;
                
                    // Integer division, so fewer than 4 base rays add no cone rays. For example,
                    // 2048 base rays add 512 cone rays.
                    int numAdditionalRays = numRays / 4; // 25% extra directions in the cone
                    for (int j = 0; j < numAdditionalRays; j++) {
                        // Stepping z evenly between cos(angle) and 1 spreads the cone rays evenly
                        // over the area of the spherical cap.
                        double z = zMin + (zMax - zMin) * ((j + 0.5) / numAdditionalRays);
                        double phi = Math.acos(z);
                        double theta = j * goldenAngle;
                        double sinPhi = Math.sin(phi);
                        double xLocal = sinPhi * Math.cos(theta);
                        double yLocal = sinPhi * Math.sin(theta);
                        double zLocal = z;
                    
                        class_243 dir = new class_243(
                            xLocal * u.field_1352 + yLocal * w.field_1352 + zLocal * v.field_1352,
                            xLocal * u.field_1351 + yLocal * w.field_1351 + zLocal * v.field_1351,
                            xLocal * u.field_1350 + yLocal * w.field_1350 + zLocal * v.field_1350
                        ).method_1029();
                        directions.add(dir);
                    }
                }

                for (int i = 0; i < directions.size(); i++) {
                    class_243 direction = directions.get(i);
                    class_243 currentOrigin = origin;
                    int penetrationCount = 0;
                    double remainingDist = maxDistance;
                    
                    // Steep rays pass through up to 3 surfaces, shallow ones up to 2
                    int maxPenetration = Math.abs(direction.field_1351) > 0.4 ? 3 : 2;
                    
                    while (penetrationCount < maxPenetration && remainingDist > 0.1) {
                        class_243 currentTarget = currentOrigin.method_1019(direction.method_1021(remainingDist));
                        class_3959 raycastContext = new class_3959(
                                currentOrigin, currentTarget,
                                class_3959.class_3960.field_17558,
                                fluidHandling,
                                mc.field_1724
                        );
                        
                        class_3965 hit = mc.field_1687.method_17742(raycastContext);
                        
                        if (hit.method_17783() != class_239.class_240.field_1332) {
                            break; // Miss block, stop raycasting in this direction
                        }
                        
                        class_243 hitPos = hit.method_17784();
                        class_2338 blockPos = hit.method_17777();
                        class_2680 state = mc.field_1687.method_8320(blockPos);

                        // Stop raycast at water surface when player is outside water
                        boolean isLiquid = !state.method_26227().method_15769();
                        if (isLiquid && !inFluid) {
                            // The surface hit is still recorded as a spark. A remaining distance
                            // of 0 then ends this ray at the check below.
                            remainingDist = 0;
                        }

                        int color;
                        float shape;
                        
                        if (waveType == WaveType.SCREAMER_STEP) {
                            color = 0xAA0000; 
                            shape = 1.5f;
                        } else if (waveType == WaveType.SCREAMER_SCREAM) {
                            // Dark red (0x990000) or black
                            color = (i % 2 == 0) ? 0x990000 : 0x000000;
                            // By ray index, about 3% of rays get shape 2.5, 12% get 2.2, 30% get
                            // 1.8, and the remaining 55% get 0.
                            int rayBucket = i % 100;
                            if (rayBucket < 3) {
                                shape = 2.5f;
                            } else if (rayBucket < 15) {
                                shape = 2.2f;
                            } else if (rayBucket < 45) {
                                shape = 1.8f;
                            } else {
                                shape = 0.0f;
                            }
                        } else {
                            color = BlockColorSampler.getBlockColorFallback(mc.field_1687, blockPos);
                            shape = getShapeForBlock(state);
                        }
                        
                        // This is measured from the wave origin, not from the segment start, so it
                        // matches the expanding radius.
                        float dist = (float) origin.method_1022(hitPos);
                        
                        // Push spark visualization point slightly off the hit face along its normal
                        class_243 normal = class_243.method_24954(hit.method_17780().method_10163());
                        class_243 offsetPos = hitPos.method_1019(normal.method_1021(0.05));
                        
                        sparkPoints.add(new SparkPoint(offsetPos, color, dist, shape));
                        
                        // A name match on "ore" or membership in any of the listed tags counts as
                        // ore.
                        boolean isOreBlock = state.method_26204().method_9539().toLowerCase().contains("ore") || 
                                             state.method_26164(class_3481.field_29193) ||
                                             state.method_26164(class_3481.field_29195) ||
                                             state.method_26164(class_3481.field_28988) ||
                                             state.method_26164(class_3481.field_23062) ||
                                             state.method_26164(class_3481.field_28990) ||
                                             state.method_26164(class_3481.field_28991) ||
                                             state.method_26164(class_3481.field_28989) ||
                                             state.method_26164(class_3481.field_29194);

                        if (isOreBlock && waveType == WaveType.VOID_RESONATOR) {
                            // Add particles on the ore block surface
                            for (int d = 0; d < 12; d++) {
                                double ox = mc.field_1687.field_9229.method_43058();
                                double oy = mc.field_1687.field_9229.method_43058();
                                double oz = mc.field_1687.field_9229.method_43058();
                                int face = mc.field_1687.field_9229.method_43048(6);
                                // One random coordinate is pinned to 0 or 1, so each dot lies on
                                // one of the block's six faces.
                                if (face == 0) ox = 0.0;
                                else if (face == 1) ox = 1.0;
                                else if (face == 2) oy = 0.0;
                                else if (face == 3) oy = 1.0;
                                else if (face == 4) oz = 0.0;
                                else if (face == 5) oz = 1.0;
                                
                                class_243 dotPos = new class_243(blockPos.method_10263() + ox, blockPos.method_10264() + oy, blockPos.method_10260() + oz);
                                float dotDist = (float) origin.method_1022(dotPos);
                                // The dots reuse the colour of the hit and always take shape 0.
                                sparkPoints.add(new SparkPoint(dotPos, color, dotDist, 0.0f));
                            }
                        }
                        
                        if (remainingDist <= 0.0) {
                            break;
                        }
                        
                        // Continue raycast from hit point forward in the same direction
                        currentOrigin = hitPos.method_1019(direction.method_1021(0.1));
                        // The remaining distance is measured from the wave origin, so the total
                        // reach along the ray never exceeds maxDistance.
                        remainingDist = maxDistance - origin.method_1022(currentOrigin);
                        penetrationCount++;
                    }
                }
            }
            
            if (ResonanceClient.getEcholocationRenderer() != null) {
                // Sparks are uploaded once, at construction. Spark points added later are not
                // uploaded by this class.
                ResonanceClient.getEcholocationRenderer().uploadSparks(sparkPoints, amplitude, startTime);
            }
        }
        
        private float getShapeForBlock(class_2680 state) {
            // Mod blocks are checked first, so name matching never overrides their shape.
            if (state.method_27852(ModBlocks.RESONANCE_ALTAR) || state.method_27852(ModBlocks.RESONANCE_PORTAL)) {
                return 1.0f;
            }
            String name = state.method_26204().method_9539().toLowerCase();
            // Matching is by substring and in this order, so any name containing "stone" or "ore"
            // falls into this group before the wood check runs.
            if (name.contains("stone") || name.contains("deepslate") || name.contains("ore") || name.contains("bedrock") || name.contains("obsidian") || name.contains("brick")) {
                return 0.33f;
            }
            if (name.contains("wood") || name.contains("planks") || name.contains("leaves") || name.contains("log")) {
                return 0.66f;
            }
            return 0.0f;
        }
    }
}
