/*
 * Runs after a class_7172 slider widget refreshes its text in method_25346. When the widget's
 * option is the object the client options return for category field_15253, it pins the slider
 * value field_22753 to 0.0 and overwrites the label with a fixed message. Other sliders keep their
 * normal value and text.
 */
package ua.velvonor.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_357;
import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_7172.class_7175.class)
public abstract class OptionSliderWidgetMixin extends class_357 {
    @Shadow @Final private class_7172<?> field_37872;

    /**
     * Exists only to satisfy class_357's constructor so the abstract mixin class compiles.
     */
    protected OptionSliderWidgetMixin(int x, int y, int width, int height, class_2561 text, double value) {
        super(x, y, width, height, text, value);
    }

    @Inject(method = "method_25346", at = @At("TAIL"))
    private void overrideMusicSliderText(CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // The null check covers the window before client options exist; the option is compared by
        // reference, so it matches only the very object method_45578 returns.
        if (mc.field_1690 != null && this.field_37872 == mc.field_1690.method_45578(class_3419.field_15253)) {
            this.field_22753 = 0.0;
            this.method_25355(class_2561.method_43470("I CAN NOT HEAR IT."));
        }
    }
}
