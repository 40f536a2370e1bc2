/*
 * Checks that the music category is silenced while other categories keep their volume. The music
 * option is set to 0.7 yet method_1630 reads 0, and its slider shows a fixed label that a click
 * leaves unchanged. The ambient option, set to 0.6, reads 0.6 and its slider shows 60%.
 */
package ua.velvonor.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_315;
import net.minecraft.class_339;
import net.minecraft.class_3419;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class MusicOptionTest {
    @Test
    void musicReadsSilentAndItsSliderSaysSo() {
        class_315 options = Main.start().field_1690;
        try {
            options.method_45578(class_3419.field_15253).setValue(0.7);
            options.method_45578(class_3419.field_15250).setValue(0.6);
            assertEquals(0f, options.method_1630(class_3419.field_15253));
            assertEquals(0.6f, options.method_1630(class_3419.field_15250));

            class_339 music = options.method_45578(class_3419.field_15253).method_18520(options, 0, 0, 150);
            assertEquals("I CAN NOT HEAR IT.", music.method_25369().getString());
            music.onClick(100, 10);
            assertEquals("I CAN NOT HEAR IT.", music.method_25369().getString());
            assertEquals("Ambient/Environment: 60%", options.method_45578(class_3419.field_15250).method_18520(options, 0, 0, 150).method_25369().getString());
        } finally {
            // Runs even when an assertion fails, so both options go back to 1.0 for later tests.
            options.method_45578(class_3419.field_15253).setValue(1.0);
            options.method_45578(class_3419.field_15250).setValue(1.0);
        }
    }
}
