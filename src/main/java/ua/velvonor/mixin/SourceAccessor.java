package ua.velvonor.mixin;

import net.minecraft.class_4224;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for Source's internal pointer field.
 */
@Mixin(class_4224.class)
public interface SourceAccessor {
    /**
     * Raw OpenAL source name for this source.
     */
    @Accessor("field_18893")
    int getPointer();
}
