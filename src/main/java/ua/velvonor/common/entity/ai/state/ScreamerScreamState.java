package ua.velvonor.common.entity.ai.state;

import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

import ua.velvonor.common.entity.ScreamerEntity;
import ua.velvonor.common.registry.ModSounds;
import ua.velvonor.common.world.ScreamerCooldownState;

/**
 * Every path ends with the screamer removed, with or without the spawn cooldown.
 */
public class ScreamerScreamState implements IScreamerState {

    private final class_1657 targetPlayer;
    private final boolean isHighGroundPenalty;

    private String microState = "BURST_VISUAL";
    private int screamTimer = 0;
    private boolean executionTriggered = false;

    public ScreamerScreamState(class_1657 targetPlayer, boolean isHighGroundPenalty) {
        this.targetPlayer = targetPlayer;
        this.isHighGroundPenalty = isHighGroundPenalty;
    }

    @Override
    public void enter(ScreamerEntity screamer) {
        screamer.method_5942().method_6340(); // Coming to a complete standstill
        this.microState = "BURST_VISUAL";

        // Play the scream sound
        screamer.method_37908().method_43128(null, screamer.method_23317(), screamer.method_23318(), screamer.method_23321(),
            ModSounds.SCREAMER_SCREAM, class_3419.field_15251, 2.0f, 0.8f);

        // 1. High ground penalty: despawn right away
        if (isHighGroundPenalty) {
            // This removes the screamer without setting the spawn cooldown and without harming the
            // player.
            screamer.method_31472();
            return;
        }

        // 2. Protection / Event trigger
        if (targetPlayer != null && targetPlayer.method_5805()) {
            float hp = targetPlayer.method_6032();
            // Exactly 8.0 health takes the timer path. Above it, the player is left at 3 and the
            // screamer leaves at once.
            if (hp > 8.0f) { // 4 full hearts = 8.0 health
                // Deafening effect: reduce health to exactly 3 hp, trigger forced despawn with 5-minute cooldown!
                targetPlayer.method_6033(3.0f);
                triggerDespawnWithCooldown(screamer);
            } else {
                // Below 4 hearts, screamer hits with 20 ticks burst, then deafens/slaps instantly, despawning with 5-mins cooldown.
                this.screamTimer = 20; // 1-second scream window
            }
        } else {
            // Target missed or dead, scary scream and despawn
            triggerDespawnWithCooldown(screamer);
        }
    }

    @Override
    public void tick(ScreamerEntity screamer) {
        if (screamer.method_37908().method_8608()) return;
        if (isHighGroundPenalty || executionTriggered) return;

        // screamTimer stays 0 unless enter chose the timer path, so the other paths do nothing
        // here.
        if (screamTimer > 0) {
            screamTimer--;

            if (screamTimer <= 0) {
                // Burst visual ended, trigger deafening attack to eliminate the player (< 4 hearts)
                executionTriggered = true;
                this.microState = "EXECUTION";

                if (targetPlayer != null && targetPlayer.method_5805()) {
                    targetPlayer.method_5643(
                        screamer.getDeafenedDamageSource(screamer.method_37908()),
                        100.0f
                    );
                }

                triggerDespawnWithCooldown(screamer);
            }
        }
    }

    /**
     * The cooldown is set only on a class_3218 world, but removal happens in every case.
     */
    private void triggerDespawnWithCooldown(ScreamerEntity screamer) {
        if (screamer.method_37908() instanceof class_3218 serverWorld) {
            long currentWorldTime = serverWorld.method_8510();
            ScreamerCooldownState cooldownState = ScreamerCooldownState.get(serverWorld);
            cooldownState.setCooldown(currentWorldTime, 6000L); // 5 min
        }
        // Despawn
        screamer.method_31472();
    }

    @Override
    public void exit(ScreamerEntity screamer) {
        screamer.method_5942().method_6340();
    }

    @Override
    public ScreamerMacroState getMacroState() {
        return ScreamerMacroState.SCREAMING;
    }

    @Override
    public String getMicroState() {
        return microState;
    }
}
