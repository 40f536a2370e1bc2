/*
 * Navigation that remembers the last method_6348 target. After each normal path-following step, it
 * gives the screamer upward velocity when field_5976 is set, method_23966 holds, and the target is
 * slightly above.
 */
package ua.velvonor.common.entity.ai;

import net.minecraft.class_11;
import net.minecraft.class_1409;
import net.minecraft.class_1937;
import net.minecraft.class_2338;

import ua.velvonor.common.entity.ScreamerEntity;

public class ScreamerWallClimberNavigation extends class_1409 {

    /**
     * Null until method_6348 runs, which disables climbing; it is never cleared afterwards.
     */
    private class_2338 targetPos;

    public ScreamerWallClimberNavigation(ScreamerEntity entity, class_1937 world) {
        super(entity, world);
    }

    @Override
    public class_11 method_6348(class_2338 target, int distance) {
        this.targetPos = target;
        return super.method_6348(target, distance);
    }

    // Wall climbing while following a path
    @Override
    public void method_6360() {
        super.method_6360();

        if (this.field_6684 instanceof ScreamerEntity screamer) {
            if (screamer.field_5976 && this.targetPos != null && this.method_23966()) {
                // If target is higher up
                double yDiff = this.targetPos.method_10264() - screamer.method_23318();
                // Compares the target block's integer Y with the entity's Y. A target at 66 from
                // 64 gives 2 and climbs; one at 68 gives 4 and does not.
                if (yDiff > 0.1 && yDiff <= 3.5) {
                    // Climb the wall!
                    screamer.method_18800(screamer.method_18798().field_1352, 0.22, screamer.method_18798().field_1350);
                    // Horizontal velocity is kept; only Y is replaced with 0.22.
                    screamer.field_6037 = true;
                }
            }
        }
    }
}
