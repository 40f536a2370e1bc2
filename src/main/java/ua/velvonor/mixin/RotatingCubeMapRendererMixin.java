/*
 * Cancels class_766's method_3317 at its head, so none of the original drawing runs for any
 * arguments.
 */
package ua.velvonor.mixin;

import net.minecraft.class_332;
import net.minecraft.class_766;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_766.class)
public class RotatingCubeMapRendererMixin {

    /**
     * Completely cancel the rotating cube map render.
     */
    @Inject(method = "method_3317", at = @At("HEAD"), cancellable = true)
    private void cancelRender(class_332 context, int width, int height, float delta, float alpha, CallbackInfo ci) {
        // Since the method returns void, cancelling at HEAD needs no replacement value.
        ci.cancel();
    }
}
