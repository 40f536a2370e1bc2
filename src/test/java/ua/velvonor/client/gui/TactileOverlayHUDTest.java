/*
 * Sets one block in front of the player, renders a frame and reads the HUD's text. For a block
 * near enough in view, that text is a card of a symbol, the block's name and a feel. Each cardFor
 * call puts class_2246.field_10124 back in the cell, so the next call sees only its own block.
 */
package ua.velvonor.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import ua.velvonor.common.registry.ModBlocks;

class TactileOverlayHUDTest {
    private final class_310 client = Main.start();

    /** Puts the block in front of the player's eyes (who looks +Z from (0.5, 64, 0.5)) and gives the HUD's text. */
    private List<String> cardFor(class_2248 block, int z) {
        client.field_1687.method_8501(new class_2338(0, 65, z), block.method_9564());
        Main.tick();
        client.render();
        List<String> text = client.guiText;
        client.field_1687.method_8501(new class_2338(0, 65, z), class_2246.field_10124.method_9564());
        return text;
    }

    @Test
    void lookingAtABlockWithinFourBlocksShowsItsCard() throws Exception {
        Main.joinDemoWorld(Files.createTempDirectory("hud"));
        client.field_1724.setRotation(0, 0);
        client.chat.clear();
        // At z = 2 the block's centre (0.5, 65.5, 2.5) lies 2.5 from the feet: √(1.5² + 2²).
        assertEquals(List.of("\u281F", "Stone", "Solid/Cold"), cardFor(class_2246.field_10340, 2));
        assertEquals(List.of("\u281D", "Oak Planks", "Resonant/Warm"), cardFor(class_2246.field_10161, 2));
        assertEquals(List.of("\u283A", "Resonance Altar", "Shifting/Vibrating"), cardFor(ModBlocks.RESONANCE_ALTAR, 2));
        // The eyes reach the block 3.5 away, but its centre is 4.3 from the feet.
        assertEquals(List.of(), cardFor(class_2246.field_10340, 4));
        // With field_1842 set, even the near block shows no card; finally clears it again for
        // other tests.
        client.field_1690.field_1842 = true;
        try {
            assertEquals(List.of(), cardFor(class_2246.field_10340, 2));
        } finally {
            client.field_1690.field_1842 = false;
        }
    }
}
