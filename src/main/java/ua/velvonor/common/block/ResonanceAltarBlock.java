/*
 * A block that turns into RESONANCE_PORTAL when used while the main hand holds ECHO_CRYSTAL.
 */
package ua.velvonor.common.block;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import ua.velvonor.common.registry.ModBlocks;
import ua.velvonor.common.registry.ModItems;

public class ResonanceAltarBlock extends class_2248 {
    public ResonanceAltarBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // When world.method_8608() is true, it returns field_5812 without changing any block.
        if (world.method_8608()) return class_1269.field_5812;

        // Only the main hand is checked. With any other item, field_5811 is returned and the altar
        // stays.
        if (player.method_5998(class_1268.field_5808).method_7909() == ModItems.ECHO_CRYSTAL) {
            world.method_8501(pos, ModBlocks.RESONANCE_PORTAL.method_9564());
            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }
}
