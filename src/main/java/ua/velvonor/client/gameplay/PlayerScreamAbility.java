package ua.velvonor.client.gameplay;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_746;

import ua.velvonor.client.ResonanceClient;

/**
 * Global scream ability - press V to scream, creating a sound wave from the player.
 * Includes cooldown, overuse penalty, and proper throat strain effects.
 */
public class PlayerScreamAbility {
    /**
     * Cooldown is counted in ticks and only decremented by tick(), so it depends on tick being
     * called every client tick.
     */
    private int cooldown = 0;
    // The active cooldown is read from ResonanceConfig.screamCooldownTicks at runtime
    private static final int COOLDOWN_TICKS = 50;
    private static final int MAX_SCREAMS = 50;
    private static final int OVERUSE_WINDOW_TICKS = 400; // 20 seconds
    private static final int PENALTY_TICKS = 200; // 10 seconds of vulnerability
    
    private int screamCount = 0;
    private long lastScreamTime = 0;
    private boolean isStrained = false;
    private int strainTimer = 0;
    
    public PlayerScreamAbility() {
    }
    
    public void tick(class_746 player) {
        // Update cooldown
        if (cooldown > 0) cooldown--;
        
        // Handle throat strain penalty
        if (isStrained) {
            strainTimer--;
            // When strain ends the scream count is reset, so the next chain starts from zero.
            if (strainTimer <= 0) {
                isStrained = false;
                screamCount = 0;
            }
        }
    }
    
    public void onScreamKey(class_746 player) {
        // Screams are refused while on cooldown or while strained.
        if (cooldown > 0 || isStrained) return;
        
        // Track scream usage - use real-time for accurate overuse detection
        long now = System.currentTimeMillis();
        // Screams count toward overuse only if each comes within 20 s of the previous one, so a
        // pause of 20 s or more resets the count to 1; the window is measured in wall-clock
        // milliseconds, not ticks.
        if (now - lastScreamTime < 20000) { // 20 seconds in ms
            screamCount++;
            // Reaching 50 chained screams starts the strain penalty of 200 ticks, about 10 s at 20
            // ticks per second.
            if (screamCount >= MAX_SCREAMS) {
                // Overuse penalty - throat strain
                isStrained = true;
                strainTimer = PENALTY_TICKS;
                // Apply the strain status effect
                player.method_6092(new class_1293(class_1294.field_5901, PENALTY_TICKS, 1, false, false, true));
            }
        } else {
            screamCount = 1;
        }
        lastScreamTime = now;
        
        // Set cooldown from config
        cooldown = ua.velvonor.config.ResonanceConfig.getInstance().screamCooldownTicks;
        
        // Create local echo wave (immediate, no lag)
        ua.velvonor.client.audio.SoundWaveManager manager = ResonanceClient.getSoundWaveManager();
        // The wave starts at eye position locally, while the copy sent to the server uses the
        // player's foot coordinates.
        manager.addWave(player.method_33571(), 5.6f, true);
        
        // Send to server for other players to see
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
            new ua.velvonor.common.network.SoundWavePayload(
                player.method_23317(), player.method_23318(), player.method_23321(), 5.6f, true
            )
        );
        
        // Play scream sound - cracked voice with slight pitch variance
        float pitch = 0.9f + player.method_59922().method_43057() * 0.2f;
        ua.velvonor.client.audio.ProceduralAudioPlayer.playPlayerScream(
            (float) player.method_23317(), (float) player.method_23318(), (float) player.method_23321(),
            1.0f, pitch
        );
    }
    
    public boolean canScream() {
        return cooldown <= 0 && !isStrained;
    }
    
    public int getCooldown() {
        return cooldown;
    }
    
    public boolean isStrained() {
        return isStrained;
    }
    
    public int getStrainTimer() {
        return strainTimer;
    }
}
