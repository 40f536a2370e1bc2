/*
 * Persists, per world, the world time at which the screamer cooldown ends. setCooldown stores an
 * absolute end time and flags the state for saving, and isCooldowned compares a given time against
 * it. method_75 writes the value to NBT and the two-argument constructor reads it back, while get
 * returns the instance kept under KEY.
 */
package ua.velvonor.common.world;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

/**
 * Stores the screamer cooldown in world time.
 */
public class ScreamerCooldownState extends class_18 {
    private static final String KEY = "resonance_screamer_cooldown";
    /**
     * Absolute world time, not a remaining count; it stays 0 when the NBT lacks the key, so no
     * non-negative world time counts as cooled down.
     */
    private long cooldownUntilWorldTime = 0L;

    public ScreamerCooldownState() {}

    public ScreamerCooldownState(class_2487 nbt, class_7225.class_7874 registries) {
        if (nbt != null && nbt.method_10545("cooldownUntilWorldTime")) {
            this.cooldownUntilWorldTime = nbt.method_10537("cooldownUntilWorldTime");
        }
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        nbt.method_10544("cooldownUntilWorldTime", this.cooldownUntilWorldTime);
        return nbt;
    }

    public boolean isCooldowned(long currentWorldTime) {
        // Example: setCooldown(1000, 50) stores 1050, so isCooldowned(1049) is true and
        // isCooldowned(1050) is false.
        return currentWorldTime < this.cooldownUntilWorldTime;
    }

    public void setCooldown(long currentWorldTime, long durationTicks) {
        this.cooldownUntilWorldTime = currentWorldTime + durationTicks;
        this.method_80();
    }

    public static ScreamerCooldownState get(class_3218 world) {
        class_18.class_8645<ScreamerCooldownState> type = new class_18.class_8645<>(
                ScreamerCooldownState::new,
                ScreamerCooldownState::new,
                null
        );
        return world.method_17983().method_17924(type, KEY);
    }
}
