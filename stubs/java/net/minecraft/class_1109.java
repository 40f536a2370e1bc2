// Plain stand-in of the host (Minecraft), written from the mod's calls. PositionedSoundInstance.
package net.minecraft;

public class class_1109 extends class_1102 {
    public class_1109(class_2960 id, class_3419 category, float volume, float pitch, double x, double y, double z) {
        super(id, category);
        this.volume = volume;
        this.pitch = pitch;
        this.field_5439 = x;
        this.field_5450 = y;
        this.field_5449 = z;
    }
}
