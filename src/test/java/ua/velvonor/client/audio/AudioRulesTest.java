/*
 * Checks the low-level audio rules through their results: loudness and pitch readings on
 * hand-built samples, the limiter on raw bytes, what OpenAL actually mixes from uploaded 8-bit
 * buffers, and the deafness countdown. Private static helpers of MicrophoneCapture are reached by
 * reflection through call, and uploads are checked by rendering a loopback OpenAL device into
 * floats.
 */
package ua.velvonor.client.audio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.SOFTLoopback;

/** The rules the audio jobs rest on: loudness, pitch, the voice limiter, 8-bit uploads and the deafness timer. */
class AudioRulesTest {
    /**
     * getDeclaredMethod needs the exact parameter types, with primitives given as int.class; the
     * null receiver fits only static methods.
     */
    private static Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method method = MicrophoneCapture.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    private static float pitch(short[] samples) throws Exception {
        // Passes the whole array and a 16000 Hz rate, matching what sine generates; the boxed
        // result is cast back to float.
        return (float) call("detectPitch", new Class<?>[]{short[].class, int.class, float.class}, samples, samples.length, 16000f);
    }

    private static short[] sine(double hertz) {
        short[] samples = new short[512];
        // At 16 kHz a 50 Hz tone has 320 samples per cycle, so the 512 samples hold 1.6 cycles at
        // a peak of 20000.
        for (int i = 0; i < samples.length; i++) samples[i] = (short) (20000 * Math.sin(2 * Math.PI * hertz * i / 16000));
        return samples;
    }

    @Test
    void rmsReadsSignedLittleEndianSamples() {
        // 0x4000 is 16384 (+0.5) and 0xC000 is -16384 (-0.5), so the RMS is 0.5; the odd fifth
        // byte forms no sample and does not count.
        assertEquals(0.5f, MicrophoneCapture.calculateRms(new byte[]{0, 0x40, 0, (byte) 0xC0, 7}));
        // 0xFF as the low byte reads as 255, not -1, so the low byte is taken unsigned.
        assertEquals(255 / 32768f, MicrophoneCapture.calculateRms(new byte[]{(byte) 0xFF, 0}), 1e-9f);
        // A single byte holds no whole sample, and the result is 0 instead of an error.
        assertEquals(0f, MicrophoneCapture.calculateRms(new byte[1]));
    }

    @Test
    void pitchBelow80HzOrSilenceGivesNone() throws Exception {
        assertEquals(-1f, pitch(sine(50)));
        assertEquals(-1f, pitch(new short[512]));
    }

    @Test
    void limiterClampsOnlyTheGivenBytesTo20000() throws Exception {
        short[] samples = {20001, -20001, 19999, 255, 30000};
        ByteBuffer pcm = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN);
        pcm.asShortBuffer().put(samples);
        // Length 8 covers only the first four samples: 20001 and -20001 clamp to ±20000, and the
        // fifth sample, 30000, stays as it was.
        call("applyVolumeLimiter", new Class<?>[]{byte[].class, int.class}, pcm.array(), 8);
        short[] limited = new short[5];
        pcm.asShortBuffer().get(limited);
        assertArrayEquals(new short[]{20000, -20000, 19999, 255, 30000}, limited);
    }

    @Test
    void proceduralSoundsUploadSignedSamplesAsUnsignedMono8AndRawBytesAsTheyAre() throws Exception {
        Main.start();
        long main = ALC10.alcGetCurrentContext();
        // A loopback device mixes mono float samples at 44100 Hz on demand, so the test can read
        // the output without a sound card.
        long device = SOFTLoopback.alcLoopbackOpenDeviceSOFT((ByteBuffer) null);
        long context = ALC10.alcCreateContext(device, new int[]{SOFTLoopback.ALC_FORMAT_CHANNELS_SOFT, SOFTLoopback.ALC_MONO_SOFT,
                SOFTLoopback.ALC_FORMAT_TYPE_SOFT, SOFTLoopback.ALC_FLOAT_SOFT, ALC10.ALC_FREQUENCY, 44100, 0});
        ALC10.alcMakeContextCurrent(context);
        try {
            int buffer = AL10.alGenBuffers(), source = AL10.alGenSources();
            byte[] half = new byte[4410];
            // Signed 64 shifted into unsigned 8-bit becomes 192; with 128 as silence, (192 - 128)
            // / 128 gives the 0.5 asserted below.
            Arrays.fill(half, (byte) 64);
            Method upload = ProceduralAudioPlayer.class.getDeclaredMethod("uploadPCM", int.class, byte[].class);
            upload.setAccessible(true);
            upload.invoke(null, buffer, half);
            AL10.alSourcei(source, AL10.AL_BUFFER, buffer);
            AL10.alSourcePlay(source);
            FloatBuffer out = BufferUtils.createFloatBuffer(1024);
            SOFTLoopback.alcRenderSamplesSOFT(device, out, 1024);
            assertEquals(0.5f, out.get(1023), 0.01f);
            // OpenALHelper.bufferData uploads bytes as they are (192 is +0.5) and attaches the buffer.
            AL10.alSourceStop(source);
            Arrays.fill(half, (byte) 192);
            OpenALHelper.bufferData(source, AL10.alGenBuffers(), AL10.AL_FORMAT_MONO8, half, 44100);
            AL10.alSourcePlay(source);
            SOFTLoopback.alcRenderSamplesSOFT(device, out.clear(), 1024);
            assertEquals(0.5f, out.get(1023), 0.01f);
        } finally {
            // The game's own context is made current again before the test context and device are
            // destroyed.
            ALC10.alcMakeContextCurrent(main);
            ALC10.alcDestroyContext(context);
            ALC10.alcCloseDevice(device);
        }
    }

    @Test
    void deafnessLastsOneHundredTicksFromTheLastScream() {
        SpatialAudioEngine engine = new SpatialAudioEngine();
        engine.applyDeafness();
        for (int i = 0; i < 60; i++) engine.tickDeafness();
        // The second scream at tick 60 restarts the count; without the restart, deafness would
        // have ended 40 ticks later.
        engine.applyDeafness();
        for (int i = 0; i < 99; i++) engine.tickDeafness();
        assertTrue(engine.isDeafened());
        assertEquals(0.5f, engine.getEcholocationRadiusMultiplier());
        // The hundredth tick after the last scream ends the deafness, and the radius multiplier
        // returns from 0.5 to 1.
        engine.tickDeafness();
        assertFalse(engine.isDeafened());
        assertEquals(1f, engine.getEcholocationRadiusMultiplier());
    }
}
