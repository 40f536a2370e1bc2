/*
 * Default roaming state. Every tick on which field_6012 is a multiple of 10, it scans 16 blocks
 * around for a living entity that is neither a player nor a screamer and hunts it. Otherwise it
 * either walks toward a heard sound for 60 ticks or wanders 6 to 10 blocks in a direction pulled
 * partly toward the nearest player within 48. onNoiseHeard is the other way out: player noise
 * starts a hunt of the nearest player near the sound, and other noise starts a hunt of nearby prey
 * or an investigation.
 */
package ua.velvonor.common.entity.ai.state;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_4051;

import ua.velvonor.common.entity.ScreamerEntity;

public class ScreamerLurkingState implements IScreamerState {

    private String microState = "STALKING";
    /**
     * Counts down in tick while investigating; onNoiseHeard sets it to 60.
     */
    private int soundInvestigateTimer = 0;
    /**
     * Null whenever the micro state is STALKING.
     */
    private class_243 investigatePos = null;
    /**
     * Ticks until the next wander target. enter resets it to 0, so the first stalking tick picks a
     * target at once.
     */
    private int wanderCooldown = 0;

    @Override
    public void enter(ScreamerEntity screamer) {
        this.microState = "STALKING";
        this.wanderCooldown = 0;
    }

    @Override
    public void tick(ScreamerEntity screamer) {
        if (screamer.method_37908().method_8608()) return;

        // 1. Scan for prey (nearby or moving mobs)
        if (screamer.field_6012 % 10 == 0) {
            // The entity's own bounding box grown by 16 on every side.
            class_238 searchBox = screamer.method_5829().method_1014(16.0);
            List<class_1309> nearbyMobs = screamer.method_37908().method_8390(
                class_1309.class, searchBox, e -> e.method_5805() && !(e instanceof class_1657) && !(e instanceof ScreamerEntity)
            );

            // The first match in list order wins, not necessarily the nearest.
            for (class_1309 mob : nearbyMobs) {
                boolean moving = mob.method_18798().method_37268() > 0.002;
                double distanceSq = screamer.method_5858(mob);
                // 64 is 8 squared. A moving mob anywhere in the box qualifies; a still one must be
                // within 8 blocks, so an idle mob 10 blocks away (100) is passed over.
                if (moving || distanceSq <= 64.0) {
                    screamer.method_5980(mob);
                    screamer.getStateMachine().transitionTo(new ScreamerHuntingState(mob));
                    // Returns straight after the transition, so this state issues no path on its
                    // last tick.
                    return;
                }
            }
        }

        // 2. Sound investigation and stalking
        if ("INVESTIGATING_SOUND".equals(microState)) {
            // The path toward investigatePos is re-issued every tick at 0.8 until the timer
            // reaches zero.
            soundInvestigateTimer--;
            if (investigatePos != null) {
                screamer.method_5988().method_6230(investigatePos.field_1352, investigatePos.field_1351, investigatePos.field_1350, 30.0f, 30.0f);
                screamer.method_5942().method_6337(investigatePos.field_1352, investigatePos.field_1351, investigatePos.field_1350, 0.8);
            }
            // On expiry the pos is cleared and navigation stopped. wanderCooldown is usually
            // already at or below zero, so a wander target follows on the next tick.
            if (soundInvestigateTimer <= 0) {
                this.microState = "STALKING";
                investigatePos = null;
                screamer.method_5942().method_6340();
            }
        } else if ("STALKING".equals(microState)) {
            wanderCooldown--;
            // A new target is also picked early when method_23966 turns false, not only when the
            // cooldown runs out.
            if (wanderCooldown <= 0 || !screamer.method_5942().method_23966()) {
                // The next wait is 80 ticks plus a random bound of 60.
                wanderCooldown = 80 + screamer.method_59922().method_43048(60);
                
                // Search for nearest player to keep stalking (within 48 blocks)
                class_1657 player = screamer.method_37908().method_18460(screamer, 48.0);
                
                class_243 pos = screamer.method_19538();
                class_243 dirFinal;
                
                if (player != null && player.method_5805()) {
                    // Direction towards the player on horizontal world plane
                    class_243 dirPlayer = player.method_19538().method_1020(pos);
                    // Drops Y so the pull toward the player is horizontal only.
                    dirPlayer = new class_243(dirPlayer.field_1352, 0, dirPlayer.field_1350);
                    
                    // The fallback covers a player almost straight above or below, under about
                    // 0.03 blocks apart horizontally, where normalizing would be unreliable.
                    if (dirPlayer.method_1027() > 0.001) {
                        dirPlayer = dirPlayer.method_1029();
                    } else {
                        dirPlayer = new class_243(1, 0, 0);
                    }

                    // Random relative drift (orbit)
                    double randAngle = screamer.method_59922().method_43058() * Math.PI * 2.0;
                    // The blend does not guarantee approach. With the player due east and the
                    // random angle due west, 0.35 minus 0.65 gives -0.3, which normalizes to due
                    // west.
                    class_243 dirRand = new class_243(Math.cos(randAngle), 0, Math.sin(randAngle));
                    
                    // Bias towards the player: 35% player vector / 65% random
                    dirFinal = dirPlayer.method_1021(0.35).method_1019(dirRand.method_1021(0.65)).method_1029();
                } else {
                    // Pure random relative drift if no player around
                    double randAngle = screamer.method_59922().method_43058() * Math.PI * 2.0;
                    dirFinal = new class_243(Math.cos(randAngle), 0, Math.sin(randAngle));
                }
                
                // A random draw in [0,1) times 4 gives 6 up to just under 10.
                double distance = 6.0 + screamer.method_59922().method_43058() * 4.0; // 6-10 blocks wandering trajectory
                
                double targetX = pos.field_1352 + dirFinal.field_1352 * distance;
                double targetZ = pos.field_1350 + dirFinal.field_1350 * distance;
                
                // Find a solid block with air above it, up to 3 blocks up/down, to adapt to terrain height changes
                double targetY = pos.field_1351;
                // Floored, so a coordinate of -3.4 checks column -4.
                class_2338 checkPos = class_2338.method_49637(targetX, targetY, targetZ);
                class_1937 world = screamer.method_37908();
                
                // Scans from 3 below upward, so the lowest floor with air above wins. If none is
                // found, targetY stays at the screamer's own height.
                for (int dy = -3; dy <= 3; dy++) {
                    class_2338 floorPos = checkPos.method_10069(0, dy, 0);
                    if (!world.method_8320(floorPos).method_26215() && world.method_8320(floorPos.method_10084()).method_26215()) {
                        // Aims one block above the floor block, where the air was found.
                        targetY = floorPos.method_10264() + 1.0;
                        break;
                    }
                }
                
                // Speed 0.7, slower than the 0.8 used when investigating.
                screamer.method_5942().method_6337(targetX, targetY, targetZ, 0.7);
            }
        }
    }

    @Override
    public void exit(ScreamerEntity screamer) {
        // Stops navigation so the next state starts from a standstill.
        screamer.method_5942().method_6340();
    }

    public void onNoiseHeard(ScreamerEntity screamer, class_243 noisePos, double volume, boolean isPlayer, boolean isContinuousProvocation) {
        if (isPlayer) {
            // Found a player in earshot, switch to hunting
            class_1657 player = screamer.method_37908().method_18459(noisePos.field_1352, noisePos.field_1351, noisePos.field_1350, 24.0, false);
            // The player is the nearest within 24 blocks of the sound point, not of the screamer,
            // so it may differ from the one who made the sound.
            if (player != null && player.method_5805()) {
                screamer.method_5980(player);
                screamer.getStateMachine().transitionTo(new ScreamerHuntingState(player));
            }
        } else {
            // Non-player sound: look for prey near it
            class_1309 nearbyMob = screamer.method_37908().method_21726(class_1309.class,
                class_4051.field_18092, screamer, noisePos.field_1352, noisePos.field_1351, noisePos.field_1350, new class_238(class_2338.method_49638(noisePos)).method_1014(16.0));
            // Only the single closest entity is checked. If it is a player or a screamer, no other
            // mob is tried and the sound is investigated instead.
            if (nearbyMob != null && !(nearbyMob instanceof class_1657) && !(nearbyMob instanceof ScreamerEntity) && nearbyMob.method_5805()) {
                screamer.method_5980(nearbyMob);
                screamer.getStateMachine().transitionTo(new ScreamerHuntingState(nearbyMob));
            } else {
                // Thrown item or generic sound
                this.microState = "INVESTIGATING_SOUND";
                // A later sound moves investigatePos to the new point and restarts the 60-tick
                // timer.
                this.investigatePos = noisePos;
                this.soundInvestigateTimer = 60;
            }
        }
    }

    @Override
    public ScreamerMacroState getMacroState() {
        return ScreamerMacroState.LURKING;
    }

    @Override
    public String getMicroState() {
        return microState;
    }
}
