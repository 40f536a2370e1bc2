/*
 * Retreat state. On enter it clears the target and paths 24 blocks straight away from the nearest
 * player within 64. Each tick counts up, and after 100 ticks, or once that player is more than 32
 * blocks away (1024 squared), it sets the shared spawn cooldown that canSpawn reads and removes
 * the entity.
 */
package ua.velvonor.common.entity.ai.state;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import ua.velvonor.common.entity.ScreamerEntity;
import ua.velvonor.common.world.ScreamerCooldownState;

public class ScreamerFleeingState implements IScreamerState {

    private String microState = "RETREATING";
    private int fleeTicks = 0;
    private static final int MAX_FLEE_TICKS = 100; // 5 seconds of retreat

    @Override
    public void enter(ScreamerEntity screamer) {
        this.microState = "RETREATING";
        screamer.method_5980(null);

        class_1657 closestPlayer = screamer.method_37908().method_18460(screamer, 64.0);
        if (closestPlayer != null) {
            // Find retreat trajectory
            class_243 pos = screamer.method_19538();
            class_243 playerPos = closestPlayer.method_19538();
            // Points from the player to the screamer, so moving along it increases the distance.
            class_243 direction = pos.method_1020(playerPos).method_1029();

            // Run 24 blocks away
            class_243 targetDest = pos.method_1019(direction.method_1021(24.0));
            // The path is set once, on enter. With no player in range, no path is issued and the
            // mob stands until the timeout.
            screamer.method_5942().method_6337(targetDest.field_1352, targetDest.field_1351, targetDest.field_1350, 1.4);
        }
    }

    @Override
    public void tick(ScreamerEntity screamer) {
        if (screamer.method_37908().method_8608()) return;

        this.fleeTicks++;

        class_1657 closestPlayer = screamer.method_37908().method_18460(screamer, 64.0);
        // The 1000.0 fallback is below 1024, so with no player within 64 only fleeTicks ends the
        // state. A player 40 blocks away gives 1600 and triggers despawn.
        double distSq = closestPlayer != null ? screamer.method_5858(closestPlayer) : 1000.0;

        // Vanish when far enough or after timeout
        if (fleeTicks >= MAX_FLEE_TICKS || distSq > 1024.0) {
            this.microState = "DESPAWNING";

            // Start the spawn cooldown
            if (screamer.method_37908() instanceof class_3218 serverWorld) {
                long currentWorldTime = serverWorld.method_8510();
                ScreamerCooldownState cooldownState = ScreamerCooldownState.get(serverWorld);
                // The cooldown starts at the current world time and lasts 6000 ticks; canSpawn
                // rejects spawns while it holds.
                cooldownState.setCooldown(currentWorldTime, 6000L); // 5 minutes cooldown
            }

            // Remove entity from level
            screamer.method_31472();
        }
    }

    @Override
    public void exit(ScreamerEntity screamer) {
        screamer.method_5942().method_6340();
    }

    @Override
    public ScreamerMacroState getMacroState() {
        return ScreamerMacroState.FLEEING;
    }

    @Override
    public String getMicroState() {
        return microState;
    }
}
