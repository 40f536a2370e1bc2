/*
 * Mixin into class_442 that, at the end of method_25426, replaces the shadowed field_2586 with a
 * class_8519 built from a random SPLASHES entry. On the first such call in the process, it also
 * passes a DisclaimerScreen wrapping this screen to field_22787.method_1507. At the start of
 * method_25394 it fills a field_22789 by field_22790 area with opaque black before the original
 * body runs.
 */
package ua.velvonor.mixin;

import java.util.Random;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_8519;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ua.velvonor.client.gui.DisclaimerScreen;

@Mixin(class_442.class)
public abstract class TitleScreenMixin extends class_437 {

    @Shadow @Nullable private class_8519 field_2586;

    protected TitleScreenMixin(class_2561 title) {
        super(title);
    }

    private static final String[] SPLASHES = {
        "Without light we can not see",
        "Where are my eyes?",
        "Hearing is my vision",
        "Eternal darkness...",
        "Silence is a choice, darkness is not.",
        "Do you hear the walls?",
        "The echoes are watching.",
        "Trust your ears, ignore your fears.",
        "Can you feel the frequency?",
        "A world painted in sound.",
        "Don't let them hear you breathe..."
    };

    /**
     * Static, so the disclaimer is handled once per process rather than once per screen instance;
     * it is set before the null check, so a null field_22787 skips the disclaimer for good.
     */
    private static boolean disclaimerShown = false;

    @Inject(at = @At("TAIL"), method = "method_25426")
    private void onInit(CallbackInfo ci) {
        // nextInt(SPLASHES.length) yields an index from 0 to 10 for the eleven entries.
        String randomSplash = SPLASHES[new Random().nextInt(SPLASHES.length)];
        this.field_2586 = new class_8519(randomSplash);
        
        if (!disclaimerShown) {
            disclaimerShown = true;
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new DisclaimerScreen(this));
            }
        }
    }

    @Inject(at = @At("HEAD"), method = "method_25394")
    private void drawBlackBackground(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Draw black background to ensure it's always present
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF000000);
    }
}
