/*
 * A block whose method_9548 override returns early when world.method_8608() is true and otherwise
 * does nothing further.
 */
package ua.velvonor.common.block;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

public class ResonancePortalBlock extends class_2248 {
    public ResonancePortalBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
        if (world.method_8608()) return;
    }
}
