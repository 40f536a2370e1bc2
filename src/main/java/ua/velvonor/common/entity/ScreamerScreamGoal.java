/*
 * When the target is a player within 5 blocks and the cooldown is spent, the screamer stops its
 * navigation, plays the scream sound at its own position at volume 2.0 and pitch 0.8, and removes
 * itself. The goal takes the same two control flags as the circling goal, so the two do not run
 * together.
 */
package ua.velvonor.common.entity;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1657;
import net.minecraft.class_3419;

import ua.velvonor.common.registry.ModSounds;

/**
 * AI Goal который заставляет Screamer кричать,
 * когда игрок подходит слишком близко (внутри 5 блоков)
 */
public class ScreamerScreamGoal extends class_1352 {
    private final ScreamerEntity screamer;
    /**
     * Starts at 0, so the first check can pass at once; method_6270 sets it to 200 and method_6268
     * lowers it by one per tick.
     */
    private int screamCooldown;

    private static final int SCREAM_DISTANCE = 5;
    private static final int SCREAM_COOLDOWN = 200; // 10 секунд

    public ScreamerScreamGoal(ScreamerEntity screamer) {
        this.screamer = screamer;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        class_1309 target = this.screamer.method_5968();
        // A null or non-player target keeps the goal from starting.
        if (!(target instanceof class_1657 player)) {
            return false;
        }

        // Example: a player 4.9 blocks away with cooldown 0 starts it, but not at 5.1.
        double distance = this.screamer.method_5739(player);
        return distance <= SCREAM_DISTANCE && this.screamCooldown <= 0;
    }

    @Override
    public void method_6269() {
        super.method_6269();
        
        this.screamer.method_5942().method_6340();
        
        // Play scream sound
        this.screamer.method_37908().method_43128(
                null,
                this.screamer.method_23317(),
                this.screamer.method_23318(),
                this.screamer.method_23321(),
                ModSounds.SCREAMER_SCREAM,
                class_3419.field_15251,
                2.0F,
                0.8F
        );
        
        // После крика Screamer исчезает
        this.screamer.method_31472();
    }

    @Override
    public void method_6268() {
        class_1309 target = this.screamer.method_5968();
        if (target != null) {
            this.screamer.method_5988().method_6226(target, 30.0F, 30.0F);
        }
        
        // Отсчитываем перезарядку крика
        if (this.screamCooldown > 0) {
            this.screamCooldown--;
        }
    }

    @Override
    public void method_6270() {
        this.screamCooldown = SCREAM_COOLDOWN;
    }
    
    /**
     * Returning true runs method_6268 on every game tick, so the cooldown falls by one each tick.
     */
    @Override
    public boolean method_38846() {
        return true;
    }
}
