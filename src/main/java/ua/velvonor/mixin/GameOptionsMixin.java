/*
 * After method_1630 computes the volume for a sound category, replaces the result with 0.0 for
 * field_15253 and passes every other category's value through unchanged.
 */
package ua.velvonor.mixin;

import net.minecraft.class_315;
import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Forces the music category volume to zero.
 */
@Mixin(class_315.class)
public class GameOptionsMixin {

    /**
     * Injecting at RETURN lets the original method run first, and cancellable is what allows
     * setReturnValue to replace its result.
     */
    @Inject(method = "method_1630", at = @At("RETURN"), cancellable = true)
    private void overrideMusicVolume(class_3419 category, CallbackInfoReturnable<Float> cir) {
        // Disable music category specifically
        if (category == class_3419.field_15253) {
            cir.setReturnValue(0.0f);
        }
    }
}
