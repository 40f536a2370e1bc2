package ua.velvonor.common.entity;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1400;

/**
 * AI Goal который заставляет Screamer выбирать цель
 * и держать её, пока она на расстоянии 10-15 блоков
 */
public class ScreamerPursuitGoal extends class_1400<class_1309> {
    private static final int PURSUIT_DISTANCE_MIN = 10;
    private static final int PURSUIT_DISTANCE_MAX = 15;

    public ScreamerPursuitGoal(ScreamerEntity screamer, Class<class_1309> targetClass) {
        super(screamer, targetClass, true);
        // Replaces the flag set from the superclass with the single target flag, so it never holds
        // the movement or look slots.
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18408));
    }

    @Override
    public boolean method_6264() {
        class_1309 target = this.field_6660.method_5968();

        // Если нет цели, используем обычное поведение
        if (target == null) {
            // With no current target, falls back to the superclass search for a new one.
            return super.method_6264();
        }

        // The held target is the one the start step applies.
        this.field_6644 = target;
        // Запускаемся, только если цель на расстоянии 10-15 блоков
        double distance = this.field_6660.method_5739(target);
        // Both bounds are inclusive. Once a target is held, the goal starts only while the
        // distance is between 10 and 15 blocks.
        return distance >= PURSUIT_DISTANCE_MIN && distance <= PURSUIT_DISTANCE_MAX;
    }
}
