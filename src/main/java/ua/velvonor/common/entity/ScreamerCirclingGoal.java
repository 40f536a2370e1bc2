package ua.velvonor.common.entity;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1937;
import net.minecraft.class_2338;

/**
 * AI Goal который заставляет Screamer носиться по кругу
 * вокруг цели на дистанции 10 блоков
 */
public class ScreamerCirclingGoal extends class_1352 {
    private final ScreamerEntity screamer;
    private final double speed;
    private double currentAngle; // Текущий угол на круге
    private int pathUpdateDelay; // Задержка перед обновлением пути

    // Дистанция для кружения (10 блоков)
    private static final double CIRCLING_RADIUS = 10.0;

    public ScreamerCirclingGoal(ScreamerEntity screamer, double speed) {
        this.screamer = screamer;
        this.speed = speed;
        // Claims two control slots, so goals needing either of them cannot run at the same time as
        // this one.
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        // Random start angle in [0, 2π), so screamers that target the same player begin at
        // different points on the circle.
        this.currentAngle = screamer.method_59922().method_43058() * 2 * Math.PI;
    }

    @Override
    public boolean method_6264() {
        class_1309 target = this.screamer.method_5968();
        return target != null && target.method_5805();
    }

    @Override
    public void method_6269() {
        this.pathUpdateDelay = 0;
    }

    @Override
    public void method_6270() {
        this.screamer.method_5942().method_6340();
    }

    @Override
    public void method_6268() {
        class_1309 target = this.screamer.method_5968();
        if (target == null) {
            return;
        }

        // ВСЕГДА смотрим на игрока
        this.screamer.method_5988().method_6226(target, 30.0F, 30.0F);

        // Обновляем путь каждые 10-19 тиков
        if (--this.pathUpdateDelay <= 0) {
            // Resets to 10..19 ticks; tick decrements first, and start() sets zero, so the first
            // tick after start recomputes the path at once.
            this.pathUpdateDelay = 10 + this.screamer.method_59922().method_43048(10);

            // Постепенно увеличиваем угол (крутимся на ~8.6 градусов каждое обновление)
            this.currentAngle += 0.15; // радианы за обновление
            // Wraps the angle into (0, 2π]; cos and sin would give the same point without it, so
            // it only keeps the value bounded.
            if (this.currentAngle > Math.PI * 2) {
                this.currentAngle -= Math.PI * 2;
            }
            
            // Вычисляем целевую позицию на круге вокруг ИГРОКА
            double targetX = target.method_23317() + CIRCLING_RADIUS * Math.cos(this.currentAngle);
            double targetZ = target.method_23321() + CIRCLING_RADIUS * Math.sin(this.currentAngle);
            double targetY = target.method_23318(); // На уровне игрока

            class_1937 world = this.screamer.method_37908();
            // Floored, so a negative coordinate like -3.7 lands on block -4.
            class_2338 targetBlock = class_2338.method_49637(targetX, targetY, targetZ);
            
            // Ищем безопасное место по вертикали (от -4 до +4 блоков)
            for (int dy = -4; dy <= 4; dy++) {
                class_2338 checkPos = targetBlock.method_10069(0, dy, 0);
                // Проверяем: твердая земля + 2 блока воздуха сверху
                if (!world.method_8320(checkPos).method_26215() &&
                    world.method_8320(checkPos.method_10084()).method_26215() &&
                    world.method_8320(checkPos.method_10086(2)).method_26215()) {
                    targetX = checkPos.method_10263() + 0.5;
                    // Stands on top of the found block: +1 in Y, with +0.5 in X and Z to aim at
                    // the block centre.
                    targetY = checkPos.method_10264() + 1.0;
                    targetZ = checkPos.method_10260() + 0.5;
                    break;
                }
            }

            // Двигаемся к целевой точке
            this.screamer.method_5942().method_6337(targetX, targetY, targetZ, this.speed);
        }
    }
}
