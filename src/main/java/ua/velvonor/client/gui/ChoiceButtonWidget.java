/*
 * Draws a flat dark button whose label is centred and turns yellow on a lighter background while
 * hovered. When a morph target is set, the label shows that text instead of the original while
 * hovered. The hover flag is only refreshed through updateHoverState, so the owner must call it
 * before rendering for hover changes to show.
 */
package ua.velvonor.client.gui;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/**
 * Custom button widget for choices
 */
public class ChoiceButtonWidget extends class_4185 {
    /**
     * Label captured once from the constructor's message; the button always returns to this text
     * when not hovered.
     */
    private final String originalText;
    private String currentText;
    /**
     * Null until setMorphTarget is called, and while null the label never changes.
     */
    private String morphTarget;
    private boolean isHoveredState = false;
    
    public ChoiceButtonWidget(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
        super(x, y, width, height, message, onPress, field_40754);
        this.originalText = message.getString();
        this.currentText = originalText;
    }
    
    public void setMorphTarget(String target) {
        this.morphTarget = target;
    }
    
    @Override
    protected void method_48579(class_332 drawContext, int mouseX, int mouseY, float delta) {
        // Morphing effect
        if (morphTarget != null && isHoveredState) {
            // The text is chosen on every draw, so clearing the target or the hover reverts the
            // label on the next frame.
            currentText = morphTarget;
        } else {
            currentText = originalText;
        }
        
        int bgColor = isHoveredState ? 0xFF333333 : 0xFF111111;
        int textColor = isHoveredState ? 0xFFFFFF00 : 0xFFFFFFFF;
        
        drawContext.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), bgColor);
        drawContext.method_49601(method_46426(), method_46427(), method_25368(), method_25364(), 0xFF555555);
        
        class_327 textRenderer = class_310.method_1551().field_1772;
        int textWidth = textRenderer.method_1727(currentText);
        int textX = method_46426() + (method_25368() - textWidth) / 2;
        // Eight is taken as the text height, so a 20-high button puts the text 6 pixels below its
        // top.
        int textY = method_46427() + (method_25364() - 8) / 2;
        
        drawContext.method_25303(textRenderer, currentText, textX, textY, textColor);
    }
    
    public void updateHoverState(int mouseX, int mouseY) {
        // Copies the widget's own hover check into the flag the draw method reads.
        isHoveredState = method_49606();
    }
}
