/*
 * Generates a getter for class_4235's field_18937, exposed as a Set of unspecified element type.
 */
package ua.velvonor.mixin;

import java.util.Set;

import net.minecraft.class_4235;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for Channel's internal sources set.
 */
@Mixin(class_4235.class)
public interface ChannelAccessor {
    @Accessor("field_18937")
    Set<?> getSources();
}
