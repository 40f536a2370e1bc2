/*
 * A hostile mob whose behavior comes entirely from the ScreamerStateMachine it owns. Goal
 * registration is left empty, and every server-side tick and every accepted hit is forwarded to
 * that machine. canSpawn gates natural spawns with a world-wide ScreamerCooldownState, which the
 * fleeing and scream states set when the mob leaves. Navigation is swapped for
 * ScreamerWallClimberNavigation.
 */
package ua.velvonor.common.entity;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1408;
import net.minecraft.class_1569;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_8111;

import ua.velvonor.common.entity.ai.ScreamerWallClimberNavigation;
import ua.velvonor.common.entity.ai.state.ScreamerStateMachine;
import ua.velvonor.common.world.ScreamerCooldownState;

public class ScreamerEntity extends class_1588 implements class_1569 {

    private final ScreamerStateMachine stateMachine = new ScreamerStateMachine(this);

    public ScreamerEntity(class_1299<? extends class_1588> entityType, class_1937 world) {
        super(entityType, world);
    }

    /**
     * Checks run cheapest first: the world query at the end runs only after the 1-in-20 roll
     * passes and no cooldown is active. Any failing check returns false at once.
     */
    public static boolean canSpawn(class_1299<ScreamerEntity> type, class_5425 world, class_3730 spawnReason, class_2338 pos, class_5819 random) {
        // 1. Rare chance baseline
        if (random.method_43048(20) != 0) return false;

        // 2. Cooldown check
        long currentWorldTime = world.method_8410().method_8510();
        ScreamerCooldownState cooldownState = ScreamerCooldownState.get(world.method_8410());
        if (cooldownState.isCooldowned(currentWorldTime)) {
            return false;
        }

        // 3. Singularity check (no other living screamer within 1024 blocks)
        class_238 searchBox = new class_238(pos).method_1014(1024.0);
        // The box is the block at pos grown by 1024 on every side, a 2049-block cube. A screamer
        // near a corner, about 1774 blocks away, still blocks the spawn.
        List<ScreamerEntity> existing = world.method_8410().method_8390(
            ScreamerEntity.class, searchBox, entity -> entity.method_5805()
        );
        if (!existing.isEmpty()) {
            return false;
        }

        return class_1588.method_20681(type, world, spawnReason, pos, random);
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1588.method_26918()
            .method_26868(class_5134.field_23716, 30.0)
            .method_26868(class_5134.field_23719, 0.3)
            .method_26868(class_5134.field_23717, 32.0)
            .method_26868(class_5134.field_23721, 4.0);
    }

    @Override
    protected class_1408 method_5965(class_1937 world) {
        // Replaces this mob's navigation, so every path the states request gets the wall-climbing
        // push.
        return new ScreamerWallClimberNavigation(this, world);
    }

    /**
     * With no goals, only the active state moves the mob; a state that issues no path leaves it
     * standing.
     */
    @Override
    protected void method_5959() {
        // Deactivate normal minecraft behaviors to let our FSM orchestrate
    }

    public ScreamerStateMachine getStateMachine() {
        return stateMachine;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // The same method_8608 guard that each state's tick repeats; the machine runs only when it
        // returns false.
        if (!this.method_37908().method_8608()) {
            stateMachine.tick();
        }
    }

    /**
     * A source with no class_1657 attacker that also matches neither key returns false before
     * super runs, so the state machine never hears of it.
     */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Only takes damage from players and two specific damage types
        if (!(source.method_5529() instanceof class_1657) &&
            !source.method_49708(class_8111.field_42347) &&
            !source.method_49708(class_8111.field_44869)) {
            return false;
        }

        boolean isDamaged = super.method_5643(source, amount);
        // onDamaged fires only when super reports that the hit landed.
        if (isDamaged && !this.method_37908().method_8608()) {
            stateMachine.onDamaged(source, amount);
        }
        return isDamaged;
    }

    public class_1282 getDeafenedDamageSource(class_1937 world) {
        // Each call builds a new source from the world's damage registry with this screamer as
        // attacker. The override changes only the death message: translatable text with the
        // victim's name as its argument.
        return new class_1282(world.method_48963().method_48830().method_48793(), this) {
            @Override
            public class_2561 method_5506(class_1309 entity) {
                return class_2561.method_43469("death.attack.resonance.screamer_deafened", entity.method_5476());
            }
        };
    }
}
