package ua.velvonor.client.gameplay;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_243;
import net.minecraft.class_310;

import ua.velvonor.client.ResonanceClient;

/**
 * Punching a block radiates a small echo wave from it.
 * No item required.
 */
public class EchoCaneHandler {
    
    /**
     * Registers a client-side attack handler that gives only the local player a camera kick and a
     * short wave when hitting a block.
     */
    public static void initialize() {
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            // The callback fires on both sides; only the client world plays the effect.
            if (world.method_8608()) {
                class_310 client = class_310.method_1551();
                // Ignores other players so remote attacks do not shake this client's camera.
                if (player == client.field_1724) {
                    // Add a small echo wave at the block position
                    class_243 hitPos = class_243.method_24953(pos);
                    
                    // Trigger camera shake locally
                    client.field_1724.method_5872((float) (world.field_9229.method_43059() * 0.4),
                                           (float) (world.field_9229.method_43059() * 0.4));
                    
                    // Strength 0.8 is small next to the 5.6 scream wave, and the last argument is
                    // false where the scream passes true.
                    ResonanceClient.getSoundWaveManager().addWave(hitPos, 0.8f, false);
                }
            }
            // Returning PASS leaves the hit to the normal mining logic.
            return class_1269.field_5811; // Let normal mining happen after our feedback
        });
    }
}
