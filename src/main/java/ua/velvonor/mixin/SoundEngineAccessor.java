package ua.velvonor.mixin;

import java.util.Map;

import net.minecraft.class_1113;
import net.minecraft.class_1140;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for SoundEngine's internal sources map.
 * Used to access SourceManager for registering sound sources.
 */
@Mixin(class_1140.class)
public interface SoundEngineAccessor {
    /**
     * Map from each playing sound to its source manager; it is read after play to reach the OpenAL
     * source.
     */
    @Accessor("field_18950")
    Map<class_1113, ?> getSources();
}
