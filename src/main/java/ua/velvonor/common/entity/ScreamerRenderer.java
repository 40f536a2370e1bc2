/*
 * Draws the screamer with ScreamerModel baked from its layer and a single fixed texture, enlarging
 * the model before drawing.
 */
package ua.velvonor.common.entity;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_909;

public class ScreamerRenderer extends class_909<ScreamerEntity, class_591<ScreamerEntity>> {

    private static final class_2960 TEXTURE = class_2960.method_60655("resonance", "textures/entity/screamer.png");

    public ScreamerRenderer(class_5617.class_5618 context) {
        // The 0.6f passed to the superclass sits beside the model, separate from the 1.2 scale
        // below.
        super(context, new ScreamerModel(context.method_32167(ScreamerModel.LAYER)), 0.6f);
    }

    /**
     * Scales uniformly, so the model is 20% larger on all three axes.
     */
    @Override
    protected void method_4042(ScreamerEntity entity, class_4587 matrixStack, float amount) {
        // Slightly larger than a normal player to make it imposing
        matrixStack.method_22905(1.2f, 1.2f, 1.2f);
    }

    @Override
    public class_2960 method_3931(ScreamerEntity entity) {
        return TEXTURE;
    }
}
