/*
 * Builds the altar and portal block instances when the class loads, and registers both under the
 * "resonance" namespace when registerBlocks is called. ModItems wraps these same instances in
 * class_1747 items, so they are shared rather than rebuilt.
 */
package ua.velvonor.common.registry;

import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

import ua.velvonor.common.block.ResonanceAltarBlock;
import ua.velvonor.common.block.ResonancePortalBlock;

/**
 * Блоки мода Resonance.
 */
public class ModBlocks {

    public static final class_2248 RESONANCE_ALTAR = new ResonanceAltarBlock(
        class_4970.class_2251.method_9637()
            .method_9632(5.0f)
            .method_9631(state -> 15) // Светится (такой же уровень света, как Светокамень)
    );

    public static final class_2248 RESONANCE_PORTAL = new ResonancePortalBlock(
        class_4970.class_2251.method_9637()
            .method_9632(-1.0f)
            .method_22488()
            .method_9631(state -> 11) // Уровень света 11
    );

    /**
     * The registry paths here match those in ModItems, so each block and its item share one
     * identifier.
     */
    public static void registerBlocks() {
        class_2378.method_10230(class_7923.field_41175, 
            class_2960.method_60655("resonance", "resonance_altar"), RESONANCE_ALTAR);
            
        class_2378.method_10230(class_7923.field_41175, 
            class_2960.method_60655("resonance", "resonance_portal"), RESONANCE_PORTAL);
    }
}
