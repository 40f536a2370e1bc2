package ua.velvonor.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ua.velvonor.client.gui.Gui.click;
import static ua.velvonor.client.gui.Gui.label;
import static ua.velvonor.client.gui.Gui.mic;
import static ua.velvonor.client.gui.Gui.show;

import java.nio.file.Files;

import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_437;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ua.velvonor.client.audio.MicrophoneCapture;
import ua.velvonor.config.ResonanceConfig;

class ResonanceConfigScreenTest {
    private final ResonanceConfig config = ResonanceConfig.getInstance();
    private class_310 client;

    @BeforeEach
    void joinWorld() throws Exception {
        Main.joinDemoWorld(Files.createTempDirectory("config-screen"));
        client = Main.client;
        config.resetToDefaults();
        config.save();
    }

    @AfterEach
    void putBack() {
        client.method_1507(null);
        config.resetToDefaults();
        config.save();
        MicrophoneCapture.stopCapture();
    }

    /** Opens a config screen over the open one with the command and gives back that one. */
    private class_437 openOverCurrent() {
        class_437 current = client.field_1755;
        // The command opens the new screen over the current one; the caller gets the lower one
        // back to check what Escape or Cancel returns to.
        Main.command("/resonance config");
        assertInstanceOf(ResonanceConfigScreen.class, client.field_1755);
        assertNotSame(current, client.field_1755);
        return current;
    }

    @Test
    void keyAndCommandOpenItDoneSavesCancelAndEscapeDiscardResetWritesDefaults() throws Exception {
        Main.pressKey(GLFW.GLFW_KEY_I);
        Main.tick();
        class_437 byKey = client.field_1755;
        assertInstanceOf(ResonanceConfigScreen.class, byKey);
        assertTrue(show("config").contains("The Resonance Configuration"));

        assertSame(byKey, openOverCurrent());
        click("Wave Speed", 0.99);
        Main.pressKey(GLFW.GLFW_KEY_ESCAPE);
        // Escape on the upper screen returns to the lower one without saving its Wave Speed
        // change.
        assertSame(byKey, client.field_1755);
        click("Max Dots", 0.99);
        click("Cancel");
        // Cancel on the lower screen closes everything, and loading shows both changes were
        // discarded: the defaults 20 and 1125000 are still on disk.
        assertNull(client.field_1755);
        config.load();
        assertEquals(20f, config.soundWaveSpeed);
        assertEquals(1125000, config.maxDots);

        // Every slider to its top, both toggles flipped; the microphone starts a capture thread at once.
        openOverCurrent();
        // Clicks 2 pixels inside the right end of each class_357 slider, which sets it to its top
        // value.
        for (class_339 widget : client.field_1755.children())
            if (widget instanceof class_357) Main.click(widget.method_46426() + widget.method_25368() - 2, widget.method_46427() + 5);
        // One click flips Voice Waves from its default to off.
        click("Voice Waves");
        Object oldThread = mic("captureThread").get(null);
        click("Microphone");
        assertNotSame(oldThread, mic("captureThread").get(null));
        click("Done");
        assertNull(client.field_1755);
        config.load();
        // The top of each slider range, as saved by Done.
        assertEquals(100f, config.soundWaveSpeed);
        assertEquals(2000000, config.maxDots);
        assertEquals(600f, config.dotsLifetimeSeconds);
        assertEquals(300f, config.maxWaveRadius);
        assertFalse(config.voiceWavesEnabled);
        assertEquals(5f, config.voiceWaveSensitivity);
        assertEquals(64, config.maxConcurrentWaves);
        assertEquals(600, config.screamCooldownTicks);
        assertTrue(config.microphoneEnabled);
        assertEquals(0.1f, config.noiseGate);

        openOverCurrent();
        assertEquals("Microphone: ON", label("Microphone"));
        click("Microphone");
        // Turning the microphone off in the screen stops capture at once.
        assertFalse(MicrophoneCapture.isRunning());
        click("Reset Defaults");
        // Reset Defaults refreshes the labels and, as load shows, writes the defaults to disk.
        assertEquals("Wave Speed: 20.0 b/s", label("Wave Speed"));
        assertEquals("Microphone: OFF", label("Microphone"));
        config.load();
        assertEquals(20f, config.soundWaveSpeed);
        assertFalse(config.microphoneEnabled);
    }

    @Test
    void aValueBelowItsSliderRangeKeepsItsLabelAndValue() {
        config.maxDots = 10000;
        openOverCurrent();
        // A value below the range puts the knob at its start but keeps the label and the value.
        assertEquals("Max Dots: 10000", label("Max Dots"));
        click("Done");
        // Done saves the value unchanged rather than clamping it into the range.
        assertEquals(10000, config.maxDots);
    }
}
