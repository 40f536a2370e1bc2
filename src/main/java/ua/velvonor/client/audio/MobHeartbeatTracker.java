/*
 * Emits periodic red spark heartbeats around living entities that are class_1569 instances or were
 * reported through registerHit. Each tick call walks world.method_18112(), advances a counter per
 * UUID and, when it reaches the interval, uploads a small sphere of spark points to the
 * echolocation renderer. Entries for entities that are absent or dead are then dropped, and both
 * methods synchronize on the class because they share the collections.
 */
package ua.velvonor.client.audio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1569;
import net.minecraft.class_243;
import net.minecraft.class_638;

import ua.velvonor.client.ResonanceClient;
import ua.velvonor.client.render.EcholocationRenderer;

public class MobHeartbeatTracker {
    /**
     * A hit lasts only until a tick in which that entity is not present and alive, so a mob that
     * unloads must be hit again to pulse.
     */
    private static final Set<UUID> hitPassiveMobs = new HashSet<>();
    private static final Map<UUID, Integer> pulseTimers = new HashMap<>();
    
    public static synchronized void registerHit(class_1309 entity) {
        hitPassiveMobs.add(entity.method_5667());
    }
    
    public static synchronized void tick(class_638 world) {
        if (world == null) {
            hitPassiveMobs.clear();
            pulseTimers.clear();
            return;
        }
        
        Set<UUID> currentlyActive = new HashSet<>();
        
        for (class_1297 entity : world.method_18112()) {
            if (entity instanceof class_1309 living && living.method_5805()) {
                boolean isAggressive = living instanceof class_1569;
                boolean isPassiveHit = hitPassiveMobs.contains(living.method_5667());
                
                if (isAggressive || isPassiveHit) {
                    UUID uuid = living.method_5667();
                    currentlyActive.add(uuid);
                    
                    // Counters start at 0, so the first pulse comes on the 24th call for
                    // class_1569 entities and the 12th for hit ones; a hit class_1569 entity still
                    // uses 24.
                    int timer = pulseTimers.getOrDefault(uuid, 0) + 1;
                    int interval = isAggressive ? 24 : 12; 
                    
                    if (timer >= interval) {
                        timer = 0;
                        spawnHeartbeatSparks(living, isAggressive);
                    }
                    pulseTimers.put(uuid, timer);
                }
            }
        }
        
        pulseTimers.keySet().retainAll(currentlyActive);
        hitPassiveMobs.retainAll(currentlyActive);
    }
    
    private static void spawnHeartbeatSparks(class_1309 entity, boolean isAggressive) {
        double radius = isAggressive ? 0.35 : 0.22; 
        int numPoints = 12;
        List<SoundWaveManager.SparkPoint> points = new ArrayList<>();
        
        // Golden-angle spiral: phi spreads the twelve points evenly in height, e.g. i = 0 gives
        // acos(1 - 1/12), near the top, while theta turns about 2.4 radians per point so they do
        // not line up.
        double goldenAngle = Math.PI * (3.0 - Math.sqrt(5.0));
        class_243 origin = entity.method_19538().method_1031(0, entity.method_18381(entity.method_18376()) * 0.7, 0);
        
        for (int i = 0; i < numPoints; i++) {
            double theta = i * goldenAngle;
            double phi = Math.acos(1.0 - 2.0 * (i + 0.5) / numPoints);
            class_243 offset = new class_243(
                Math.sin(phi) * Math.cos(theta),
                Math.cos(phi),
                Math.sin(phi) * Math.sin(theta)
            ).method_1021(radius);
            
            points.add(new SoundWaveManager.SparkPoint(origin.method_1019(offset), 0xFF0000, 0, -1));
        }
        
        EcholocationRenderer renderer = ResonanceClient.getEcholocationRenderer();
        if (renderer != null) {
            renderer.uploadSparks(points, isAggressive ? 0.8f : 0.4f, System.currentTimeMillis());
        }
    }
}
