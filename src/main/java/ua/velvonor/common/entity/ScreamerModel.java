/*
 * Model for the screamer, reusing class_591's part layout. LAYER is the key ScreamerRenderer bakes
 * from, and getTexturedModelData lays that mesh over a 64 by 64 texture.
 */
package ua.velvonor.common.entity;

import net.minecraft.class_2960;
import net.minecraft.class_5601;
import net.minecraft.class_5605;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_591;
import net.minecraft.class_630;

public class ScreamerModel extends class_591<ScreamerEntity> {

    public static final class_5601 LAYER = new class_5601(class_2960.method_60655("resonance", "screamer"), "main");

    public ScreamerModel(class_630 root) {
        super(root, false);
    }

    public static class_5607 getTexturedModelData() {
        class_5609 modelData = class_591.method_32028(class_5605.field_27715, false);
        return class_5607.method_32110(modelData, 64, 64);
    }
}
