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

import ua.velvonor.common.network.VoiceChatBroadcastPayload;

/** J15: the microphone stand-in's capture line reads the raw file named by STANDIN_MIC, faster than real time. */
class MicrophoneTest {
    /** Writes what the microphone hears: 32 blocks of 512 samples of 250 Hz at the given peak, then silence. */
    private static void hear(int peak) throws Exception {
        byte[] pcm = new byte[48 * 1024];
        System.arraycopy(tone(peak, 32 * 512), 0, pcm, 0, 32 * 1024);
        Files.write(Path.of(System.getenv("STANDIN_MIC")), pcm);
    }

    /** Turns the microphone off and runs the waves it asked for before it stopped. */
    private static void micOff() {
        MicrophoneConfig.setMicEnabled(false);
        Main.run(2);
        assertFalse(MicrophoneCapture.isRunning());
    }

    @AfterEach
    void voiceOff() {
        MicrophoneCapture.setVoiceChatEnabled(false);
        if (Main.client.field_1724 != null) micOff();
    }

    @Test
    void toneMakesWavesWithItsPitchSendsLimitedVoiceAndCaptureStops() throws Exception {
        join();
        class_3222 other = Main.addRemotePlayer("Other", 4.5, 64, 4.5);
        hear(30000);
        MicrophoneCapture.setVoiceChatEnabled(true);
        MicrophoneConfig.setMicEnabled(true);
        // Each block read at once is sent: voice goes off as soon as the first reaches the other player.
        assertTrue(await(() -> !other.connection.received.isEmpty()));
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
        assertTrue(await(() -> waves().size() == 8));
        Main.run(5);
        assertEquals(8, waves().size());
        assertTrue(waves().stream().allMatch(wave -> wave.pitch == 250f));
        micOff();

        hear(0);
        MicrophoneConfig.setMicEnabled(true);
        assertTrue(await(MicrophoneCapture::isRunning));
        Main.client.field_1724 = null;
        Main.client.field_1687 = null;
        Main.tick();
        assertFalse(MicrophoneCapture.isRunning());
    }
}

