/*
 * Declares an item type that adds nothing beyond the settings handed to its parent.
 */
package ua.velvonor.common.item;

import net.minecraft.class_1792;

/**
 * Кристалл Эха.
 */
public class EchoCrystalItem extends class_1792 {

    public EchoCrystalItem(class_1793 settings) {
        super(settings);
    }
}
