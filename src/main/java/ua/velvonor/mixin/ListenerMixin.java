package ua.velvonor.mixin;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4227;
import net.minecraft.class_746;

import org.lwjgl.openal.AL10;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sound Listener Mixin
 * 
 * This mixin updates the OpenAL listener position to match
 * the local player's position.
 */
@Mixin(class_4227.class)
public class ListenerMixin {

    /**
     * Inject into Listener.setTransform() to update OpenAL listener position.
     * This ensures OpenAL's audio spatialization matches the player's position.
     */
    @Inject(method = "method_55584", at = @At("RETURN"))
    private void onSetTransform(CallbackInfo ci) {
        // Runs after the listener transform is set, so this position overrides the one just
        // applied.
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        // No player exists on menus, and the position is left unchanged there.
        if (player != null) {
            class_243 pos = player.method_19538();
            AL10.alListener3f(AL10.AL_POSITION, (float) pos.field_1352, (float) pos.field_1351, (float) pos.field_1350);
        }
    }
}
