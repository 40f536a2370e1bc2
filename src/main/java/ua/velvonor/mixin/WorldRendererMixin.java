/*
 * Injects a handler at the head of method_22977 in class_761; the injection is marked cancellable,
 * but the handler body is empty and never calls ci.cancel(), so the original method runs as
 * before.
 */
package ua.velvonor.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public class WorldRendererMixin {
    @Inject(method = "method_22977", at = @At("HEAD"), cancellable = true)
    private void onRenderEntity(class_1297 entity, double cameraX, double cameraY, double cameraZ, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, CallbackInfo ci) {
    }
}
