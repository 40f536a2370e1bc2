/*
 * Adds a handler that runs when class_4235's method_19722 returns; its body is empty, so it
 * changes no state or result.
 */
package ua.velvonor.mixin;

import net.minecraft.class_4235;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks into Channel.tick() at the end.
 */
@Mixin(class_4235.class)
public class ChannelMixin {
    
    @Inject(method = "method_19722", at = @At("RETURN"))
    private void afterTick(CallbackInfo ci) {
    }
}
