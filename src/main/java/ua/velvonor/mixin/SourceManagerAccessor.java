package ua.velvonor.mixin;

import net.minecraft.class_4224;
import net.minecraft.class_4235;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for SourceManager's internal source field.
 * Used to reach the Source object to get its pointer.
 */
@Mixin(class_4235.class_4236.class)
public interface SourceManagerAccessor {
    /**
     * The source held by a channel's source manager; it can be null.
     */
    @Accessor("field_18941")
    class_4224 getSource();
}
