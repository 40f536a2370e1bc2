/*
 * Sends voice payloads from a remote player through the server networking and checks what the
 * local client plays and draws. The first, louder tone opens a streaming OpenAL source at the
 * speaker's feet with a 16 kHz buffer and makes one wave at the client copy's method_33571 point.
 * The second, quieter tone queues a second buffer on that same stream but, being under the noise
 * gate, adds no wave.
 */
package ua.velvonor.client.audio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ua.velvonor.client.audio.Host.*;

import java.util.Arrays;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;

import ua.velvonor.Worlds;
import ua.velvonor.common.network.VoiceChatPayload;

/** J16: voice relayed from another player plays on its streamed source and, above the noise gate, makes a wave. */
class VoiceChatTest {
    @Test
    void remoteVoicePlaysAtTheSpeakerAndLoudVoiceMakesAWave() {
        Worlds.demo();
        class_3222 speaker = Main.addRemotePlayer("Speaker", 3.5, 64, -5.5);
        Main.tick();
        ServerPlayNetworking.sendFrom(speaker, new VoiceChatPayload(tone(8000, 16000)));
        Main.tick();
        // A streamed source playing at the speaker's feet.
        int stream = playing().stream().filter(s -> AL10.alGetSourcei(s, AL10.AL_SOURCE_TYPE) == AL11.AL_STREAMING
                && Arrays.equals(new float[]{3.5f, 64f, -5.5f}, position(s))).findFirst().orElseThrow();
        assertEquals(16000, AL10.alGetBufferi(AL10.alGetSourcei(stream, AL10.AL_BUFFER), AL10.AL_FREQUENCY));
        assertEquals(1, waves().size());
        assertArrayEquals(xyz(Main.clientCopy(speaker).method_33571()), xyz(waves().get(0).origin));

        // Clears the waves so the check below sees only what the quiet tone makes.
        waves().clear();
        ServerPlayNetworking.sendFrom(speaker, new VoiceChatPayload(tone(300, 16000)));
        Main.tick();
        assertTrue(waves().isEmpty());
        assertEquals(2, AL10.alGetSourcei(stream, AL10.AL_BUFFERS_QUEUED));
    }
}
