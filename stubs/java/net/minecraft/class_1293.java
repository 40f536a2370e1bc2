// Plain stand-in of the host (Minecraft), written from the mod's calls. StatusEffectInstance.
package net.minecraft;

public class class_1293 {
    private final class_1291 type;
    private final int amplifier;
    private int duration;

    /**
     * The ambient and show flags are dropped here.
     */
    public class_1293(class_1291 type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_1291 type() { return type; }
    public int duration() { return duration; }
    public int amplifier() { return amplifier; }

    void tick() {
        duration--;
    }
}
