/*
 * Lets class_310's method_24287 build its string, then discards it and returns a fixed title
 * instead; cancellable is required for setReturnValue at RETURN.
 */
package ua.velvonor.mixin;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public class MinecraftClientMixin {

    @Inject(method = "method_24287", at = @At("RETURN"), cancellable = true)
    private void changeWindowTitle(CallbackInfoReturnable<String> cir) {
        cir.setReturnValue("Minecraft?");
    }
}
