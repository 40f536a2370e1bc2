/*
 * Draws a small card in the top-left corner of the HUD each frame while the crosshair targets a
 * block within 4 blocks of the player. The block is sorted into one of four material groups by
 * substrings of its translation key. The card then shows a Braille glyph, the block's localized
 * name and a material description, each styled by that group. No state is kept between frames.
 */
package ua.velvonor.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1074;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_9779;

public class TactileOverlayHUD {
    /**
     * Meant to be called once; each call registers another callback, and the card would be drawn
     * once per registration.
     */
    public static void initialize() {
        HudRenderCallback.EVENT.register(TactileOverlayHUD::render);
    }

    private static void render(class_332 context, class_9779 tickCounter) {
        class_310 mc = class_310.method_1551();
        // Skips rendering when there is no player or world, or when the HUD is hidden (F1).
        if (mc.field_1724 == null || mc.field_1687 == null || mc.field_1690.field_1842) return;

        class_239 hit = mc.field_1765;
        if (hit != null && hit.method_17783() == class_239.class_240.field_1332) {
            class_2338 pos = ((class_3965) hit).method_17777();
            
            // Ensure the player is actually close enough to "feel" it (within 4 blocks)
            if (mc.field_1724.method_19538().method_1022(class_243.method_24953(pos)) <= 4.0) {
                class_2680 state = mc.field_1687.method_8320(pos);
                String translationKey = state.method_26204().method_9539();
                String localizedName = class_1074.method_4662(translationKey);
                
                // Matching ignores case, and the first matching branch wins.
                // "block.minecraft.oak_log" holds no stone-group substring, so it reaches the wood
                // branch and shows Resonant/Warm. Any key that matches no branch keeps the
                // Soft/Granular defaults.
                String lowerKey = translationKey.toLowerCase();
                
                // Representation mapping using Braille characters and colors
                String materialDesc = "Soft/Granular";
                String braillePattern = "\u2803"; // ⠃ (soft bumps)
                // OR-ing 0xAA000000 adds a fixed alpha to each RGB color; the glyph and the accent
                // strip share this value.
                int color = 0xAA000000 | 0x888888; // Soft gray

                if (lowerKey.contains("stone") || lowerKey.contains("deepslate") || lowerKey.contains("ore") || lowerKey.contains("bedrock") || lowerKey.contains("obsidian") || lowerKey.contains("brick")) {
                    materialDesc = "Solid/Cold";
                    braillePattern = "\u281F"; // ⠟ (solid grid)
                    color = 0xAA000000 | 0xAAAAFF; // Cold pale blue
                } else if (lowerKey.contains("wood") || lowerKey.contains("planks") || lowerKey.contains("leaves") || lowerKey.contains("log")) {
                    materialDesc = "Resonant/Warm";
                    braillePattern = "\u281D"; // ⠝ (warm texture)
                    color = 0xAA000000 | 0xFFAA55; // Warm orange
                } else if (lowerKey.contains("altar") || lowerKey.contains("portal")) {
                    materialDesc = "Shifting/Vibrating";
                    braillePattern = "\u283A"; // ⠺ (high vibration)
                    color = 0xAA000000 | 0xFF55FF; // Magical pink/violet
                }

                int x = 10;
                int y = 10;
                
                // Draw a soft UI card
                context.method_25294(x, y, x + 120, y + 20, 0x99000000);
                context.method_25294(x, y, x + 2, y + 20, color); // Accent strip
                
                // Draw text
                context.method_51433(mc.field_1772, braillePattern, x + 6, y + 6, color, false);
                context.method_51433(mc.field_1772, localizedName, x + 18, y + 2, 0xFFFFFFFF, false);
                context.method_51433(mc.field_1772, materialDesc, x + 18, y + 11, 0x88DDDDDD, false);
            }
        }
    }
}
