/*
 * Generates a getter on class_7764 that returns its private field_40539 as a class_1011 for other
 * code to read.
 */
package ua.velvonor.mixin;

import net.minecraft.class_1011;
import net.minecraft.class_7764;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for SpriteContents' internal image field.
 */
@Mixin(class_7764.class)
public interface SpriteContentsAccessor {
    @Accessor("field_40539")
    class_1011 getImage();
}
