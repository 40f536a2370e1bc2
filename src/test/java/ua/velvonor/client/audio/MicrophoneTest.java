package ua.velvonor.client.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ua.velvonor.client.audio.Host.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_3222;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ua.velvonor.Worlds;
import ua.velvonor.common.network.VoiceChatBroadcastPayload;

/** J15: the stand-in microphone plays the raw file named by standin.microphone in real time, then silence. */
class MicrophoneTest {
    /** Writes what the microphone hears: 16 blocks of 512 samples (0.5 s) of 250 Hz at the given peak. */
    private static void hear(int peak) throws Exception {
        // Overwritten each call, so the next capture reads only this tone.
        Files.write(Path.of(System.getProperty("standin.microphone")), tone(peak, 16 * 512));
    }

    /** Turns the microphone off and runs the waves it asked for before it stopped. */
    private static void micOff() {
        MicrophoneConfig.setMicEnabled(false);
        Main.run(2);
        // Capture must really have stopped before the next test writes the file.
        assertFalse(MicrophoneCapture.isRunning());
    }

    @AfterEach
    void voiceOff() {
        MicrophoneCapture.setVoiceChatEnabled(false);
        // A test may end with the player cleared; capture has then already stopped.
        if (Main.client.field_1724 != null) micOff();
    }

    @Test
    void toneMakesWavesWithItsPitchSendsLimitedVoiceAndCaptureStops() throws Exception {
        Worlds.demo();
        class_3222 other = Main.addRemotePlayer("Other", 4.5, 64, 4.5);
        // Peak 30000 is above the limiter's 20000, so the sent voice must clip to exactly ±20000.
        hear(30000);
        MicrophoneCapture.setVoiceChatEnabled(true);
        MicrophoneConfig.setMicEnabled(true);
        // Each block read is sent: voice goes off once the first reaches the other player.
        assertTrue(await(() -> !other.connection.received.isEmpty()));
        // Voice off at once; only the first payload received is checked.
        MicrophoneCapture.setVoiceChatEnabled(false);
        ByteBuffer pcm = ByteBuffer.wrap(((VoiceChatBroadcastPayload) other.connection.received.get(0)).audioData()).order(ByteOrder.LITTLE_ENDIAN);
        short min = 0, max = 0;
        while (pcm.hasRemaining()) {
            short sample = pcm.getShort();
            min = (short) Math.min(min, sample);
            max = (short) Math.max(max, sample);
        }
        assertEquals(-20000, min);
        assertEquals(20000, max);
        // A wave every 4th loud block, none from the silence after it.
        assertTrue(await(() -> waves().size() == 4));
        // Time for the silence after the 0.5 s tone to be read, proving it adds no waves.
        Thread.sleep(300);
        Main.run(2);
        assertEquals(4, waves().size());
        assertTrue(waves().stream().allMatch(wave -> wave.pitch == 250f));
        micOff();

        hear(0);
        MicrophoneConfig.setMicEnabled(true);
        assertTrue(await(MicrophoneCapture::isRunning));
        // Clearing the player and world stops capture on the next tick.
        Main.client.field_1724 = null;
        Main.client.field_1687 = null;
        Main.tick();
        assertFalse(MicrophoneCapture.isRunning());
    }
}

