/*
 * Estimates how sound travels from a source to the listener with block queries through
 * mc.field_1687. propagate runs three independent passes. First, it marches in half-block steps
 * along the straight line, adding occlusion and multiplying transmission taken from
 * AcousticBlockRegistry. Second, it casts 32 rays spread over a sphere around the source and turns
 * their first hits into reverb energy. Third, it makes one cast between the two points to test
 * shared airspace. The helpers read mc.field_1687 without a null check, relying on propagate
 * having tested it first. Results come back in an immutable PropagationResult.
 */
package ua.velvonor.client.audio;

import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

public class PropagationEngine {
    
    // Настройки трассировки
    private static final int NUM_RAYS = 32;
    private static final int MAX_BOUNCES = 4;
    /**
     * About 2.4 radians; stepping the azimuth by it keeps successive rays from lining up.
     */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0 - Math.sqrt(5.0));

    public static PropagationResult propagate(class_243 source, class_243 listener) {
        class_310 mc = class_310.method_1551();
        // With mc.field_1687 null, returns no occlusion, no reverb and full transmission without
        // casting any rays.
        if (mc.field_1687 == null) return new PropagationResult(0f, 0f, 0, false, 1.0f, 1.0f);

        // 1. Occlusion & Transmission Check (DDA-like Raymarching)
        OcclusionData occlusion = calculateOcclusion(mc, source, listener);
        float directOcclusion = occlusion.score;
        float transmission = occlusion.transmission;
        float transmissionHF = occlusion.transmissionHF;

        // 2. Reverb Ray Casting (лучи, распределённые по сфере, один отскок)
        float reverbStrength = 0f;
        int reflectionCount = 0;
        
        for (int i = 0; i < NUM_RAYS; i++) {
            double theta = GOLDEN_ANGLE * i;
            // The argument of acos steps evenly from 0.96875 for i=0 down to -0.96875, spacing
            // rays evenly in height. With theta advancing by the golden angle, the 32 directions
            // cover the sphere without clustering.
            double phi = Math.acos(1 - 2.0 * (i + 0.5) / NUM_RAYS);
            
            class_243 direction = new class_243(
                Math.sin(phi) * Math.cos(theta),
                Math.cos(phi),
                Math.sin(phi) * Math.sin(theta)
            );
            
            // Each ray is traced at bounce 0 only, so at most one hit per ray counts; a hit of
            // type field_1333 adds nothing.
            ReflectionResult result = traceRay(mc, source, direction, 0);
            if (result != null) {
                reverbStrength += result.energy;
                reflectionCount++;
            }
        }
        
        // 3. Shared airspace check (прямой луч)
        boolean sharedAirspace = checkSharedAirspace(mc, source, listener);

        // Dividing by NUM_RAYS rather than by reflectionCount lets rays that count nothing lower
        // the average: 8 hits of 0.17 among 32 rays give about 0.04.
        return new PropagationResult(
            directOcclusion,
            reverbStrength / NUM_RAYS,
            reflectionCount,
            sharedAirspace,
            transmission,
            transmissionHF
        );
    }

    private static class OcclusionData {
        public final float score;
        public final float transmission;
        public final float transmissionHF;
        public OcclusionData(float score, float transmission, float transmissionHF) {
            this.score = score;
            this.transmission = transmission;
            this.transmissionHF = transmissionHF;
        }
    }

    private static OcclusionData calculateOcclusion(class_310 mc, class_243 from, class_243 to) {
        double len = from.method_1022(to);
        // Points closer than 0.01 give no occlusion and full transmission, and this also avoids
        // building a direction from a near-zero offset.
        if (len < 0.01) return new OcclusionData(0, 1.0f, 1.0f);
        
        class_243 dir = to.method_1020(from).method_1029();
        float score = 0.0f;
        float transmission = 1.0f;
        float transmissionHF = 1.0f;
        
        // Шагаем по лучу (привязываемся к сетке)
        double step = 0.5; 
        class_2338 lastPos = null;
        // Samples every 0.5 from the start toward to, stopping before len.
        for (double d = 0; d < len; d += step) {
            class_243 p = from.method_1019(dir.method_1021(d));
            class_2338 pos = class_2338.method_49638(p);
            // Consecutive samples in the same block are skipped, so a block counts once per entry
            // rather than once per sample.
            if (pos.equals(lastPos)) continue;
            
            class_2680 state = mc.field_1687.method_8320(pos);
            if (!state.method_26215()) {
                AcousticBlockRegistry.AcousticProperties props = AcousticBlockRegistry.getProperties(state);
                
                // occlusion: условно 1.0 - transmission
                float blockOccl = 1.0f - props.transmission;
                score += blockOccl; 
                // Each block multiplies by transmission^0.5. A block with transmission 0.25
                // contributes 0.5 and adds 0.75 to score, so two such blocks leave 0.25.
                transmission *= (float) Math.pow(props.transmission, step);
                // Ослабление ВЧ за счет поглощения HF
                transmissionHF *= (float) Math.pow(1.0f - props.absorptionHF, step);
            }
            lastPos = pos;
        }
        
        // Keeps both values within [0, 1] even if registry values fall outside that range.
        transmission = Math.max(0f, Math.min(1f, transmission));
        transmissionHF = Math.max(0f, Math.min(1f, transmissionHF));
        
        return new OcclusionData(score, transmission, transmissionHF);
    }

    private static ReflectionResult traceRay(class_310 mc, class_243 origin, class_243 direction, int bounce) {
        // Returns null at bounce 4 or above, and below when the hit type is field_1333.
        if (bounce >= MAX_BOUNCES) return null;
        
        class_3965 hit = mc.field_1687.method_17742(new class_3959(origin, origin.method_1019(direction.method_1021(32.0)), class_3959.class_3960.field_17558, class_3959.class_242.field_1348, mc.field_1724));
        if (hit.method_17783() == class_239.class_240.field_1333) return null;
        
        class_2680 state = mc.field_1687.method_8320(hit.method_17777());
        float reflectivity = getBlockReflectivity(state);
        
        // Рикошет по реальной нормали
        class_243 normal = class_243.method_24954(hit.method_17780().method_10163());
        double dot = direction.method_1026(normal);
        // reflectedDir takes direction minus the normal weighted by 2·dot, the mirror formula d −
        // 2(d·n)n; (0,-1,0) against a normal of (0,1,0) comes back as (0,1,0).
        class_243 reflectedDir = direction.method_1020(normal.method_1021(2.0 * dot));
        
        // At bounce 0, energy is 0.25·(0.75r + 0.25)·r: r = 0.8 gives 0.25·0.85·0.8 = 0.17, and r
        // = 0 gives 0.
        float energy = 0.25f * (0.75f * reflectivity + 0.25f);
        energy *= (float) Math.pow(reflectivity, bounce + 1);
        
        // Возвращаем точку попадания и отражённое направление
        return new ReflectionResult(hit.method_17784(), reflectedDir, energy);
    }

    private static boolean checkSharedAirspace(class_310 mc, class_243 source, class_243 listener) {
        class_3965 hit = mc.field_1687.method_17742(new class_3959(source, listener, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, mc.field_1724));
        // True only when the cast from source to listener reports type field_1333.
        return hit.method_17783() == class_239.class_240.field_1333;
    }

    private static float getBlockReflectivity(class_2680 state) {
        return AcousticBlockRegistry.getProperties(state).reflectivity;
    }

    /**
     * directOcclusion is a sum over blocks and can exceed 1; reverbStrength is the per-ray average
     * energy; transmission and transmissionHF lie in [0, 1].
     */
    public static class PropagationResult {
        public final float directOcclusion;
        public final float reverbStrength;
        public final int reflectionCount;
        public final boolean sharedAirspace;
        public final float transmission;
        public final float transmissionHF;
        
        public PropagationResult(float directOcclusion, float reverbStrength, int reflectionCount, boolean sharedAirspace, float transmission, float transmissionHF) {
            this.directOcclusion = directOcclusion;
            this.reverbStrength = reverbStrength;
            this.reflectionCount = reflectionCount;
            this.sharedAirspace = sharedAirspace;
            this.transmission = transmission;
            this.transmissionHF = transmissionHF;
        }
    }

    private static class ReflectionResult {
        public final class_243 position;
        public final class_243 direction;
        public final float energy;
        public ReflectionResult(class_243 position, class_243 direction, float energy) {
            this.position = position;
            this.direction = direction;
            this.energy = energy;
        }
    }
}
