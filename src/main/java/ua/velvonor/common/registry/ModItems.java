/*
 * Creates the mod's four items and registers them under the "resonance" namespace. Two are
 * standalone items built with method_7889(1). The other two wrap the altar and portal blocks from
 * ModBlocks in class_1747, so loading this class also initialises ModBlocks.
 */
package ua.velvonor.common.registry;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import ua.velvonor.common.item.EchoCrystalItem;
import ua.velvonor.common.item.VoidResonatorItem;

/**
 * Предметы мода Resonance.
 */
public class ModItems {

    public static final class_1792 ECHO_CRYSTAL = new EchoCrystalItem(
        new class_1792.class_1793().method_7889(1)
    );

    public static final class_1792 VOID_RESONATOR = new VoidResonatorItem(
        new class_1792.class_1793().method_7889(1)
    );

    /**
     * These reuse the block instances from ModBlocks, so each block and its item refer to the same
     * object.
     */
    public static final class_1792 RESONANCE_ALTAR = new class_1747(
        ModBlocks.RESONANCE_ALTAR, 
        new class_1792.class_1793()
    );

    public static final class_1792 RESONANCE_PORTAL = new class_1747(
        ModBlocks.RESONANCE_PORTAL, 
        new class_1792.class_1793()
    );

    /**
     * The ids resonance_altar and resonance_portal repeat the block ids used in ModBlocks.
     */
    public static void registerItems() {
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("resonance", "echo_crystal"), ECHO_CRYSTAL);
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("resonance", "void_resonator"), VOID_RESONATOR);
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("resonance", "resonance_altar"), RESONANCE_ALTAR);
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("resonance", "resonance_portal"), RESONANCE_PORTAL);
    }
}
