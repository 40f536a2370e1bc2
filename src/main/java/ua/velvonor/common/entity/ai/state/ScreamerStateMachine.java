/*
 * Keeps one active state object for a single ScreamerEntity and routes the entity's per-tick
 * update and outside events into it. It starts in ScreamerLurkingState, and each later switch goes
 * through transitionTo, which runs exit on the old state before enter on the new one. Noise
 * reports reach only lurking and hunting states. Damage from a class_1657 forces a hunting state
 * unless a scream is in progress.
 */
package ua.velvonor.common.entity.ai.state;

import net.minecraft.class_1282;
import net.minecraft.class_1657;
import net.minecraft.class_243;

import ua.velvonor.common.entity.ScreamerEntity;

/**
 * Умный конечный автомат (State Machine) для контроля поведения Скримера.
 * Разделяет ИИ на крупные состояния (Макро) и мелкие (Микро).
 */
public class ScreamerStateMachine {
    private final ScreamerEntity screamer;
    /**
     * Never null after construction, because the constructor sets a lurking state and transitionTo
     * ignores null.
     */
    private IScreamerState currentState;

    public ScreamerStateMachine(ScreamerEntity screamer) {
        this.screamer = screamer;
        // При спавне всегда ложимся в засаду
        this.currentState = new ScreamerLurkingState();
        this.currentState.enter(this.screamer);
    }

    public void tick() {
        if (this.currentState != null) {
            this.currentState.tick(this.screamer);
        }
    }

    public void transitionTo(IScreamerState newState) {
        // Only the very same instance is skipped; a fresh object of the current state's class
        // still runs exit and enter.
        if (newState == null || newState == this.currentState) return;
        
        if (this.currentState != null) {
            this.currentState.exit(this.screamer);
        }
        this.currentState = newState;
        this.currentState.enter(this.screamer);
    }

    public IScreamerState getCurrentState() {
        return currentState;
    }

    public ScreamerMacroState getMacroState() {
        return currentState != null ? currentState.getMacroState() : ScreamerMacroState.LURKING;
    }

    public String getMicroState() {
        return currentState != null ? currentState.getMicroState() : "UNKNOWN";
    }

    // Методы-триггеры для внешних событий

    public void onNoiseHeard(class_243 noisePos, double volume, boolean isPlayer, boolean isContinuousProvocation) {
        // Any other state, including a scream, drops the noise.
        if (currentState instanceof ScreamerLurkingState lurking) {
            lurking.onNoiseHeard(screamer, noisePos, volume, isPlayer, isContinuousProvocation);
        } else if (currentState instanceof ScreamerHuntingState hunting) {
            hunting.onNoiseHeard(screamer, noisePos, volume, isPlayer, isContinuousProvocation);
        }
    }

    public void onDamaged(class_1282 source, float amount) {
        // A scream already under way runs to its end.
        if (currentState instanceof ScreamerScreamState) return;
        if (source.method_5529() instanceof class_1657 player) {
            // Если его ударили — сразу идем в бой!
            screamer.method_5980(player);
            // A hunt already under way is replaced by a new ScreamerHuntingState for this player,
            // so exit and enter run again.
            transitionTo(new ScreamerHuntingState(player));
        }
    }
}
