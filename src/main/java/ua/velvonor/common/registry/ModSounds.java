/*
 * Creates four sound events from "resonance" identifiers and registers each one under that same
 * identifier.
 */
package ua.velvonor.common.registry;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

/**
 * Регистрация всех звуков мода Resonance.
 */
public class ModSounds {

    /**
     * Each path string appears twice, here and in registerSounds. The two must stay identical, or
     * the registered id would differ from the event's own.
     */
    public static final class_3414 SCREAMER_SCREAM = class_3414.method_47908(class_2960.method_60655("resonance", "screamer_scream"));
    /**
     * PLAYER_SCREAM is the sound NetworkHandler plays when a sound-wave packet has its scream flag
     * set.
     */
    public static final class_3414 PLAYER_SCREAM = class_3414.method_47908(class_2960.method_60655("resonance", "player_scream"));
    public static final class_3414 HEARTBEAT = class_3414.method_47908(class_2960.method_60655("resonance", "heartbeat"));
    public static final class_3414 VOID_RESONATOR = class_3414.method_47908(class_2960.method_60655("resonance", "void_resonator"));

    public static void registerSounds() {
        class_2378.method_10230(class_7923.field_41172, class_2960.method_60655("resonance", "screamer_scream"), SCREAMER_SCREAM);
        class_2378.method_10230(class_7923.field_41172, class_2960.method_60655("resonance", "player_scream"), PLAYER_SCREAM);
        class_2378.method_10230(class_7923.field_41172, class_2960.method_60655("resonance", "heartbeat"), HEARTBEAT);
        class_2378.method_10230(class_7923.field_41172, class_2960.method_60655("resonance", "void_resonator"), VOID_RESONATOR);
    }
}
