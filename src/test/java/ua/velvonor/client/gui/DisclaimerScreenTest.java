/*
 * Drives the title screen and the mod's DisclaimerScreen through the host client, with clicks and
 * keys sent through Gui and Main. Each setting change is checked in the saved resonance.json,
 * which savedConfig parses from the config directory. The shared ResonanceConfig and
 * MicrophoneCapture's static thread outlive a test, so putBack stops capture, writes the defaults
 * back to disk and closes the screen after each one.
 */
package ua.velvonor.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ua.velvonor.client.gui.Gui.click;
import static ua.velvonor.client.gui.Gui.label;
import static ua.velvonor.client.gui.Gui.mic;
import static ua.velvonor.client.gui.Gui.show;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_442;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ua.velvonor.client.audio.MicrophoneCapture;
import ua.velvonor.config.ResonanceConfig;

class DisclaimerScreenTest {
    private final class_310 client = Main.start();
    private final ResonanceConfig config = ResonanceConfig.getInstance();

    @AfterEach
    void putBack() {
        MicrophoneCapture.stopCapture();
        config.resetToDefaults();
        config.save();
        client.method_1507(null);
    }

    private static JsonObject savedConfig() throws Exception {
        // Reads the file from disk, so a value shows here only after the screen has saved it.
        return JsonParser.parseString(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("The Resonance/resonance.json"))).getAsJsonObject();
    }

    private static Object mixinStatic(String name) throws Exception {
        // Reads a private static field of class_442 by reflection; get takes null because a static
        // field has no owning instance.
        Field field = class_442.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    void titleScreenIsBlackWithTheModsSplashAndOpenedTheDisclaimerOnlyAtStart() throws Exception {
        // The start's title screen opened the disclaimer; no later title screen opens it again.
        assertTrue((Boolean) mixinStatic("disclaimerShown"));
        class_442 title = new class_442();
        client.method_1507(title);
        assertSame(title, client.field_1755);
        List<String> shown = show("title");
        // The frame's text must contain at least one entry of the SPLASHES array.
        assertTrue(shown.stream().anyMatch(List.of((String[]) mixinStatic("SPLASHES"))::contains), shown.toString());
        // Black where the host's panorama would draw its sky.
        assertEquals(0, client.frameImage().getRGB(20, 700) & 0xFFFFFF);
    }

    @Test
    void disclaimerWalksThroughItsStagesAndEscapeDoesNotCloseIt() throws Exception {
        // "USB Microphone One" has exactly 18 characters, the longest name the device label shows
        // whole.
        config.selectedDevice = "USB Microphone One";
        config.save();
        class_442 title = new class_442();
        client.method_1507(title);
        DisclaimerScreen screen = new DisclaimerScreen(title);
        client.method_1507(screen);
        assertTrue(show("disclaimer-general").contains("And remember. Press V to scream. It is your only way to see."));
        // Escape is swallowed: the same screen stays open.
        Main.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertSame(screen, client.field_1755);

        click("Next");
        assertTrue(show("disclaimer-microphone").contains("OPTIONAL MICROPHONE MODE:"));
        click("Microphone Echolocation");
        assertEquals("Microphone Echolocation: ON", label("Microphone"));
        // Each toggle saves at once, so the file on disk flips with every click.
        assertTrue(savedConfig().get("microphoneEnabled").getAsBoolean());
        click("Microphone Echolocation");
        assertFalse(savedConfig().get("microphoneEnabled").getAsBoolean());
        click("Continue");
        // With the microphone off, Continue returns straight to the title screen given to the
        // constructor.
        assertSame(title, client.field_1755);

        // Mic on: Continue starts a capture thread (which stops by itself when no capture line exists) and shows setup.
        client.method_1507(screen);
        click("Microphone Echolocation");
        Object oldThread = mic("captureThread").get(null);
        click("Continue");
        // A new object in captureThread shows that Continue started a fresh capture.
        assertNotSame(oldThread, mic("captureThread").get(null));
        assertTrue(show("disclaimer-setup").contains("MICROPHONE SETUP & CALIBRATION:"));
        Main.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertSame(screen, client.field_1755);

        // The picker shows names up to 18 characters whole, cuts longer ones, and cycles through Java Sound's devices.
        assertEquals("Device: USB Microphone One", label("Device"));
        config.selectedDevice = "USB Microphone Two!";
        client.method_1507(screen);
        // At 19 characters the name is cut to its first 15, "USB Microphone ", plus "...", 18 in
        // all.
        assertEquals("Device: USB Microphone ...", label("Device"));
        // Each click must save the device the list gives for that step, so the picker walks
        // getAvailableDevices in order; with no devices the loop clicks nothing.
        for (String device : MicrophoneCapture.getAvailableDevices()) {
            click("Device");
            assertEquals(device, savedConfig().get("selectedDevice").getAsString());
        }

        // The gate slider spans 0..0.1.
        assertEquals("Noise Gate Threshold: 0.015", label("Noise Gate"));
        // A click at a tenth of the slider's width followed by a drag to x = 320 sets 0.05, half
        // of the 0..0.1 range, shown to three decimals.
        click("Noise Gate", 0.1);
        Main.drag(320, 290);
        assertEquals(0.05f, savedConfig().get("noiseGate").getAsFloat(), 1e-6);
        assertEquals("Noise Gate Threshold: 0.050", label("Noise Gate"));

        // The level bar follows the capture volume (0.1 fills half of it, green above the gate).
        MicrophoneCapture.stopCapture();
        mic("lastVolume").set(null, 0.1f);
        for (int i = 0; i < 20; i++) client.render();
        // 0.1 is above the 0.05 gate just set, so the bar's pixel reads green.
        assertEquals(0x00FF00, client.frameImage().getRGB(600, 444) & 0xFFFFFF);
        mic("lastVolume").set(null, 0f);
        for (int i = 0; i < 20; i++) client.render();
        assertEquals(0x222222, client.frameImage().getRGB(600, 444) & 0xFFFFFF);

        click("Finish Setup");
        assertSame(title, client.field_1755);
        // Finish Setup both closes the screen and stops capture.
        assertFalse(MicrophoneCapture.isRunning());
    }
}
