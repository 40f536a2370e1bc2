/*
 * Joins a fresh demo world before each test and checks two client controls by what the player
 * sees: the H key flipping voice chat, and the debug vision command setting or toggling the
 * darkness. Each check compares the last chat line together with the hex colour of its final
 * styled run, so both the wording and the colour must match. The darkness flag is static, so the
 * vision test puts back its earlier value in a finally block to keep it from leaking into later
 * tests.
 */
package ua.velvonor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5481;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ua.velvonor.client.audio.MicrophoneCapture;
import ua.velvonor.client.render.DarknessRenderer;

class KeysAndCommandsTest {
    private class_310 client;

    @BeforeEach
    void joinWorld() throws Exception {
        // Each test gets its own new temporary directory, so no saved state carries over from an
        // earlier test.
        Main.joinDemoWorld(Files.createTempDirectory("keys"));
        client = Main.client;
    }

    /** The last chat line, and the colour of its last part. */
    private String lastChat() {
        // Assumes chat holds at least one line; on an empty chat this index is -1 and the call
        // throws.
        class_2561 line = client.chat.get(client.chat.size() - 1);
        class_5481.Run last = line.method_30937().runs.get(line.method_30937().runs.size() - 1);
        // Integer.toHexString gives lowercase digits without leading zeros, so the expected
        // strings use exactly that form.
        return line.getString() + " " + Integer.toHexString(last.color());
    }

    @Test
    void voiceChatKeyFlipsVoiceChatAndSaysSoInChat() {
        // Starting from a known off state means the first press must turn voice chat on, whatever
        // an earlier test left behind.
        MicrophoneCapture.setVoiceChatEnabled(false);
        Main.pressKey(GLFW.GLFW_KEY_H);
        Main.tick();
        assertTrue(MicrophoneCapture.isVoiceChatEnabled());
        assertEquals("Voice Chat: ON 55ff55", lastChat());
        Main.pressKey(GLFW.GLFW_KEY_H);
        Main.tick();
        assertFalse(MicrophoneCapture.isVoiceChatEnabled());
        assertEquals("Voice Chat: OFF ff5555", lastChat());
        // Rendering a frame fills guiText, which shows that the on-screen state follows the toggle
        // as well as the chat line.
        client.render();
        assertTrue(client.guiText.contains("Voice Chat: OFF"));
    }

    @Test
    void visionCommandSetsOrTogglesTheDarknessAndAnswers() {
        boolean before = DarknessRenderer.isDarknessEnabled();
        try {
            // Forcing off first makes the bare toggle that follows land on on, whatever the
            // starting value was.
            Main.command("/resonance debug vision off");
            assertFalse(DarknessRenderer.isDarknessEnabled());
            assertEquals("Resonance Darkness: OFF (Vision Enabled) 55ff55", lastChat());
            Main.command("/resonance debug vision");
            assertTrue(DarknessRenderer.isDarknessEnabled());
            assertEquals("Resonance Darkness: ON (Darkness Active) ff5555", lastChat());
            // Asking for on while already on keeps it on, and the bare toggle after it then flips
            // on to off.
            Main.command("/resonance debug vision on");
            assertTrue(DarknessRenderer.isDarknessEnabled());
            Main.command("/resonance debug vision");
            assertFalse(DarknessRenderer.isDarknessEnabled());
        } finally {
            DarknessRenderer.setDarknessEnabled(before);
        }
    }
}
