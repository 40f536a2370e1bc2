/*
 * Turns noise into state-machine calls on living screamers in earshot. onSoundEmitted finds
 * candidates in a box and keeps those within the radius. tickPlayerNoiseDetection feeds it player
 * movement noise: 13 blocks for a method_5624 player, or 8 blocks for one that is moving and not
 * method_5715.
 */
package ua.velvonor.common.entity.ai;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import ua.velvonor.common.entity.ScreamerEntity;

public class ScreamerSoundDetector {

    // Call this when a sound is made
    public static void onSoundEmitted(class_1937 world, class_243 pos, double radius, boolean isPlayer, boolean isContinuousProvocation) {
        // Returns early on the method_8608 side, or when the world is not a class_3218, so state
        // machines only run where the server query works.
        if (world.method_8608() || !(world instanceof class_3218 serverWorld)) return;

        // The box is centered on pos with side radius*2, so it reaches radius in each direction;
        // its corners lie farther out than the sphere the check below keeps.
        class_238 searchBox = class_238.method_30048(pos, radius * 2.0, radius * 2.0, radius * 2.0);
        List<ScreamerEntity> screamers = serverWorld.method_8390(
            ScreamerEntity.class, searchBox, class_1309::method_5805
        );

        for (ScreamerEntity screamer : screamers) {
            double dist = screamer.method_19538().method_1022(pos);
            // Trims the box to a sphere. With radius 8, a screamer offset (7,7,7) sits in the box
            // but is about 12.1 away, so it is skipped.
            if (dist <= radius) {
                // Pass to state machine to handle reaction
                screamer.getStateMachine().onNoiseHeard(pos, radius, isPlayer, isContinuousProvocation);
            }
        }
    }

    // Emits movement noise for sprinting and walking players
    public static void tickPlayerNoiseDetection(class_3218 world) {
        for (class_1657 player : world.method_18456()) {
            // Dead and method_7325 players make no noise.
            if (!player.method_5805() || player.method_7325()) continue;
            class_243 pos = player.method_19538();

            // The sprint branch comes first, so a player emits at most one noise per call, never
            // both radii.
            if (player.method_5624()) {
                // Sprinting noise detection
                onSoundEmitted(world, pos, 13.0, true, false);
            } else if (player.method_18798().method_37268() > 0.005 && !player.method_5715()) {
                // Walking noise detection
                onSoundEmitted(world, pos, 8.0, true, false);
            }
        }
    }
}
