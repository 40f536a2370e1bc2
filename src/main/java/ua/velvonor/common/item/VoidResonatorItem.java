/*
 * Handles use of the item. When world.method_8608 holds and method_7904 on user.method_7357() is
 * false for this item, it plays a procedural wave sound at the user's position and adds a 16-block
 * VOID_RESONATOR wave to the client wave manager. method_7906 with 400 is then applied on every
 * call.
 */
package ua.velvonor.common.item;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import ua.velvonor.client.ResonanceClient;
import ua.velvonor.client.audio.ProceduralAudioPlayer;
import ua.velvonor.client.audio.SoundWaveManager;

/**
 * Резонатор Пустоты — при использовании создаёт звуковую волну.
 */
public class VoidResonatorItem extends class_1792 {

    public VoidResonatorItem(class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 itemStack = user.method_5998(hand);

        if (world.method_8608()) {
            if (!user.method_7357().method_7904(this)) {
                // Pitch is 0.9 plus a random draw scaled by 0.2, so a draw of 0.5 gives 0.9 + 0.1
                // = 1.0.
                float basePitch = 0.9F + user.method_59922().method_43057() * 0.2F;
                ProceduralAudioPlayer.playVoidResonatorWave(
                    (float) user.method_23317(),
                    (float) user.method_23318(),
                    (float) user.method_23321(),
                    1.0f, 
                    basePitch
                );

                SoundWaveManager waveManager = ResonanceClient.getSoundWaveManager();
                // With no wave manager the sound still plays, but no visual wave is added.
                if (waveManager != null) {
                    waveManager.addWave(user.method_33571(), 16.0F, SoundWaveManager.WaveType.VOID_RESONATOR);
                }
            }
        }

        // This sits outside both checks, so it is reached on every call and on either side.
        user.method_7357().method_7906(this, 400);
        return class_1271.method_22427(itemStack);
    }
}
