package ua.velvonor.common.entity.ai.state;

import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_243;

import ua.velvonor.common.entity.ScreamerEntity;

/**
 * Chases one fixed target. A player ends in a scream or is dropped; any other target gets a melee
 * kill.
 */
public class ScreamerHuntingState implements IScreamerState {

    private final class_1309 target;
    private String microState = "PURSUING";
    /**
     * Counted down once per server tick. Reaching zero hands over to fleeing, not lurking.
     */
    private int activeHuntTicks = 600; // 30 seconds hunting limit

    // High ground / quiet tick states
    private int quietTicks = 0;
    private int highGroundProvocationTicks = 0;

    /**
     * Any non-player target is relabelled TEARING_MOB in tick anyway.
     */
    public ScreamerHuntingState(class_1309 target) {
        this.target = target;
        if (target instanceof class_1429) {
            this.microState = "TEARING_MOB";
        } else {
            this.microState = "PURSUING";
        }
    }

    @Override
    public void enter(ScreamerEntity screamer) {
        screamer.method_5980(this.target);
    }

    @Override
    public void tick(ScreamerEntity screamer) {
        if (screamer.method_37908().method_8608()) return;
        // A dead or removed target sends the screamer back to lurking before the hunt timer is
        // spent.
        if (target == null || !target.method_5805() || target.method_31481()) {
            screamer.getStateMachine().transitionTo(new ScreamerLurkingState());
            return;
        }

        // Limit total hunting time
        activeHuntTicks--;
        if (activeHuntTicks <= 0) {
            screamer.getStateMachine().transitionTo(new ScreamerFleeingState());
            return;
        }

        screamer.method_5988().method_6226(target, 30.0f, 30.0f);

        double distanceSq = screamer.method_5858(target);
        double yDiff = target.method_23318() - screamer.method_23318();

        if (target instanceof class_1657 player) {
            // Only onNoiseHeard resets this, so the player must stay silent for 86 ticks in a row
            // to be dropped.
            quietTicks++;

            // Quiet calm - if player calms down for long enough, Screamer drops its target
            if (quietTicks > 85) {
                microState = "PACIFYING";
                screamer.method_5980(null);
                screamer.getStateMachine().transitionTo(new ScreamerLurkingState());
                return;
            }

            // Transition to screaming if close
            if (distanceSq <= 25.0 && yDiff <= 3.0) {
                // The scream needs the player within 5 blocks (25 squared) and at most 3 above. A
                // player below the screamer always passes the height test.
                screamer.getStateMachine().transitionTo(new ScreamerScreamState(player, false));
                return;
            }

            // Check high ground provocation
            if (yDiff > 3.0) {
                // A positive value means the penalty timer is running. It started in onNoiseHeard
                // and counts up each tick while the player stays more than 3 above.
                if (highGroundProvocationTicks > 0) {
                    // Reaching 100 needs noise along the way, because 86 silent ticks end the hunt
                    // first through the quiet check.
                    highGroundProvocationTicks++;
                    if (highGroundProvocationTicks >= 100) {
                        // Punish staying on high ground while making noise
                        screamer.getStateMachine().transitionTo(new ScreamerScreamState(player, true));
                        return;
                    }
                } else {
                    // The penalty timer is only started by continuous noise;
                    // a quiet player on high ground is left alone after a while
                    if (quietTicks > 20) {
                        // We are dropped quietly to lurking phase instead
                        screamer.method_5980(null);
                        // Without a running penalty, 21 quiet ticks on high ground are enough to
                        // give up.
                        screamer.getStateMachine().transitionTo(new ScreamerLurkingState());
                        return;
                    }
                }
            } else {
                // Dropping to 3 or less clears the timer, so the next climb must be provoked
                // again.
                highGroundProvocationTicks = 0;
            }

            // Move towards player
            screamer.method_5942().method_6337(target.method_23317(), target.method_23318(), target.method_23321(), 1.2);

        } else {
            // Hunting a mob
            this.microState = "TEARING_MOB";
            screamer.method_5942().method_6337(target.method_23317(), target.method_23318(), target.method_23321(), 1.3);

            // Deal extreme damage on melee contact
            if (distanceSq <= 4.0) {
                // The contact range is 2 blocks (4 squared).
                screamer.method_6121(target);
                // Lurking follows whether or not this damage lands.
                target.method_5643(screamer.method_48923().method_48812(screamer), 100.0f); // Instant kill
                screamer.method_5980(null);
                screamer.getStateMachine().transitionTo(new ScreamerLurkingState());
            }
        }
    }

    @Override
    public void exit(ScreamerEntity screamer) {
        screamer.method_5942().method_6340();
    }

    /**
     * Only player noise while chasing a player counts. It resets the quiet counter and can start,
     * but never restart, the penalty timer.
     */
    public void onNoiseHeard(ScreamerEntity screamer, class_243 noisePos, double volume, boolean isPlayer, boolean isContinuousProvocation) {
        if (isPlayer && target instanceof class_1657) {
            quietTicks = 0; // reset quiet tick counter

            // Is player making sounds while on high ground penalty?
            if (target.method_23318() - screamer.method_23318() > 3.0 && isContinuousProvocation) {
                if (highGroundProvocationTicks == 0) {
                    highGroundProvocationTicks = 1;
                }
            }
        }
    }

    @Override
    public ScreamerMacroState getMacroState() {
        return ScreamerMacroState.HUNTING;
    }

    @Override
    public String getMicroState() {
        return microState;
    }
}
