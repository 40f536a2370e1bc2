package ua.velvonor.mixin;

import net.minecraft.class_1102;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for AbstractSoundInstance x/y/z fields.
 * 
 * Used to modify sound position in SoundEngineMixin for entity attachment.
 */
@Mixin(class_1102.class)
public interface AbstractSoundInstanceAccessor {
    /**
     * Setters for the sound instance's position fields, used to move a sound onto a mob.
     */
    @Accessor("field_5439")
    void setX(double x);
    
    @Accessor("field_5450")
    void setY(double y);
    
    @Accessor("field_5449")
    void setZ(double z);
}
