/*
 * Targets class_757 but adds no members or injections, changing nothing.
 */
package ua.velvonor.mixin;

import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_757.class)
public class GameRendererMixin {
}
