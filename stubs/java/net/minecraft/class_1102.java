// Plain stand-in of the host (Minecraft), written from the mod's calls. AbstractSoundInstance.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected final class_2960 id;
    protected final class_3419 category;
    protected float volume = 1f, pitch = 1f;
    protected double field_5439, field_5450, field_5449;
    protected boolean relative;

    protected class_1102(class_2960 id, class_3419 category) {
        this.id = id;
        this.category = category;
    }

    @Override public class_2960 method_4775() { return id; }
    @Override public class_3419 method_4774() { return category; }
    @Override public double method_4784() { return field_5439; }
    @Override public double method_4779() { return field_5450; }
    @Override public double method_4778() { return field_5449; }
    @Override public boolean method_4787() { return relative; }
    /**
     * These are returned unscaled, whereas Minecraft multiplies them by the loaded sound's own
     * volume and pitch.
     */
    @Override public float getVolume() { return volume; }
    @Override public float getPitch() { return pitch; }
}
