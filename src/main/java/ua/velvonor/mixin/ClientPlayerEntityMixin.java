/*
 * Before class_1657's method_7324 runs, passes the target to MobHeartbeatTracker.registerHit. This
 * happens only when the target's world is client-side according to method_8608, the target is a
 * class_1309, and it is not a class_1569; every other target is ignored.
 */
package ua.velvonor.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1569;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ua.velvonor.client.audio.MobHeartbeatTracker;

@Mixin(class_1657.class)
public class ClientPlayerEntityMixin {
    @Inject(method = "method_7324", at = @At("HEAD"))
    private void onAttackEntity(class_1297 target, CallbackInfo ci) {
        if (target.method_37908().method_8608() && target instanceof class_1309 livingTarget) {
            if (!(target instanceof class_1569)) {
                MobHeartbeatTracker.registerHit(livingTarget);
            }
        }
    }
}
