/*
 * Plays the mod's procedural sounds, either through the game's own playback via mc.field_1687 or
 * through OpenAL sources whose PCM it synthesises on first use. Each OpenAL sound keeps a static
 * source handle and a static buffer handle, so generation and upload happen once and later calls
 * only reposition and replay. The tap sounds share one source across three lazily built buffers.
 * Every OpenAL play call stops its source if it is playing, then sets position, gain, pitch and
 * looping, binds the buffer and starts it, so a new trigger cuts off the previous one. PCM arrives
 * as signed 8-bit mono and uploadPCM converts it for OpenAL.
 */
package ua.velvonor.client.audio;

import java.nio.ByteBuffer;

import net.minecraft.class_310;
import net.minecraft.class_3419;

import org.lwjgl.openal.AL10;
import org.lwjgl.system.MemoryUtil;

import ua.velvonor.common.registry.ModSounds;

public class ProceduralAudioPlayer {

    /**
     * -1 marks a handle that hasn't been created yet; the play methods test for it before creating
     * one.
     */
    private static int cachedPlayerScreamBuffer = -1;
    private static int cachedPlayerScreamSource = -1;
    private static int cachedScreamerScreamBuffer = -1;
    private static int cachedScreamerScreamSource = -1;
    private static int cachedHeartbeatBuffer = -1;
    private static int cachedHeartbeatSource = -1;
    private static int cachedTinnitusBuffer = -1;
    private static int cachedTinnitusSource = -1;

    /**
     * Must match the rate in ProceduralSoundGenerator, because uploadPCM tags every buffer,
     * generator output included, with this rate; a mismatch would change both pitch and length.
     */
    private static final int SAMPLE_RATE = 44100;

    public static void playPlayerScream(float x, float y, float z, float volume, float pitch) {
        // Uses ModSounds.PLAYER_SCREAM through the game's playback instead of OpenAL, and does
        // nothing while mc.field_1687 is null.
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 != null) {
            mc.field_1687.method_8486(x, y, z, ModSounds.PLAYER_SCREAM, class_3419.field_15248, volume, pitch, false);
        }
    }

    public static void playScreamerScream(float x, float y, float z, float volume, float pitch) {
        if (cachedScreamerScreamSource == -1) {
            cachedScreamerScreamSource = OpenALHelper.createSource();
        }
        if (cachedScreamerScreamBuffer == -1) {
            cachedScreamerScreamBuffer = OpenALHelper.createBuffer();
            // 3.0 s at 44100 Hz gives 132300 one-byte samples, generated once and reused by every
            // later call.
            byte[] pcm = ProceduralSoundGenerator.generateScreamerScream(3.0f);
            uploadPCM(cachedScreamerScreamBuffer, pcm);
        }

        // A playing source must be stopped before its buffer can be rebound below; stopping also
        // cuts off the previous scream.
        if (OpenALHelper.isSourcePlaying(cachedScreamerScreamSource)) {
            OpenALHelper.stopSource(cachedScreamerScreamSource);
        }

        OpenALHelper.setSourcePosition(cachedScreamerScreamSource, x, y, z);
        OpenALHelper.setSourceGain(cachedScreamerScreamSource, volume);
        OpenALHelper.setSourcePitch(cachedScreamerScreamSource, pitch);
        OpenALHelper.setSourceLooping(cachedScreamerScreamSource, false);
        AL10.alSourcei(cachedScreamerScreamSource, AL10.AL_BUFFER, cachedScreamerScreamBuffer);

        OpenALHelper.playSource(cachedScreamerScreamSource);
    }

    public static void playHeartbeat(float x, float y, float z, float volume) {
        if (cachedHeartbeatSource == -1) {
            cachedHeartbeatSource = OpenALHelper.createSource();
        }
        if (cachedHeartbeatBuffer == -1) {
            cachedHeartbeatBuffer = OpenALHelper.createBuffer();
            // 2.0 s holds two of generateHeartbeat's one-second beat cycles.
            byte[] pcm = generateHeartbeat(2.0f);
            uploadPCM(cachedHeartbeatBuffer, pcm);
        }
        if (OpenALHelper.isSourcePlaying(cachedHeartbeatSource)) {
            OpenALHelper.stopSource(cachedHeartbeatSource);
        }

        OpenALHelper.setSourcePosition(cachedHeartbeatSource, x, y, z);
        OpenALHelper.setSourceGain(cachedHeartbeatSource, volume);
        OpenALHelper.setSourcePitch(cachedHeartbeatSource, 1.0f);
        OpenALHelper.setSourceLooping(cachedHeartbeatSource, false);
        AL10.alSourcei(cachedHeartbeatSource, AL10.AL_BUFFER, cachedHeartbeatBuffer);
        OpenALHelper.playSource(cachedHeartbeatSource);
    }

    /**
     * Takes no coordinates, unlike the positional sounds.
     */
    public static void playTinnitus(float volume) {
        if (cachedTinnitusSource == -1) {
            cachedTinnitusSource = OpenALHelper.createSource();
        }
        // Генерируем высокочастотный затухающий тон 8 кГц
        if (cachedTinnitusBuffer == -1) {
            cachedTinnitusBuffer = OpenALHelper.createBuffer();
            byte[] pcm = generateTinnitus(5.0f);
            uploadPCM(cachedTinnitusBuffer, pcm);
        }
        if (OpenALHelper.isSourcePlaying(cachedTinnitusSource)) {
            OpenALHelper.stopSource(cachedTinnitusSource);
        }

        // Звон в ушах: источник привязан к слушателю (без 3D позиционирования)
        AL10.alSourcei(cachedTinnitusSource, AL10.AL_SOURCE_RELATIVE, AL10.AL_TRUE);
        // Because AL_SOURCE_RELATIVE is set, this position is read relative to the listener, so
        // (0,0,0) keeps the tone at the listener wherever they move.
        OpenALHelper.setSourcePosition(cachedTinnitusSource, 0f, 0f, 0f);

        OpenALHelper.setSourceGain(cachedTinnitusSource, volume);
        OpenALHelper.setSourcePitch(cachedTinnitusSource, 1.0f);
        OpenALHelper.setSourceLooping(cachedTinnitusSource, false);
        AL10.alSourcei(cachedTinnitusSource, AL10.AL_BUFFER, cachedTinnitusBuffer);
        OpenALHelper.playSource(cachedTinnitusSource);
    }

    private static byte[] generateTinnitus(float durationSeconds) {
        int totalSamples = (int) (SAMPLE_RATE * durationSeconds);
        byte[] pcm = new byte[totalSamples];
        for (int i = 0; i < totalSamples; i++) {
            double t = (double) i / SAMPLE_RATE;
            // Противный высокий тон (8 кГц) с затуханием
            double envelope = 1.0 - (t / durationSeconds); 
            // The envelope falls linearly from 1 at t=0 to 0 at the end, for example 0.5 at 2.5 s
            // of 5 s. An 8000 Hz wave at 44100 Hz has about 5.5 samples per cycle, and the 0.3
            // scale caps the peak byte at 38.
            double val = Math.sin(2 * Math.PI * 8000 * t) * envelope * 0.3; // Частота 8kHz
            val = Math.max(-1.0, Math.min(1.0, val));
            pcm[i] = (byte) (val * 127);
        }
        return pcm;
    }

    // ==================== ТАКТИЛЬНОЕ НАТЯГИВАНИЕ (Прощупывание блоков) ====================

    private static int stoneTapBuffer = -1;
    private static int woodTapBuffer = -1;
    private static int dirtTapBuffer = -1;
    private static int tapSource = -1;

    /**
     * type is matched with equals, so a null type throws. "stone" and "wood" get tuned sine taps,
     * and any other string gets the noise thud.
     */
    public static void playTapSound(float x, float y, float z, String type) {
        if (tapSource == -1) tapSource = OpenALHelper.createSource();

        int buffer = -1;
        if (type.equals("stone")) {
            if (stoneTapBuffer == -1) {
                stoneTapBuffer = OpenALHelper.createBuffer();
                // 1000 Hz decaying at rate 40 over 0.2 s: by the end the envelope is e^-8, about
                // 0.0003.
                byte[] pcm = ProceduralSoundGenerator.generateTap(1000.0f, 40.0f, 0.2f);
                uploadPCM(stoneTapBuffer, pcm);
            }
            buffer = stoneTapBuffer;
        } else if (type.equals("wood")) {
            if (woodTapBuffer == -1) {
                woodTapBuffer = OpenALHelper.createBuffer();
                // 250 Hz with a slower decay of 20, so after 0.3 s the envelope is e^-6, about
                // 0.0025.
                byte[] pcm = ProceduralSoundGenerator.generateTap(250.0f, 20.0f, 0.3f);
                uploadPCM(woodTapBuffer, pcm);
            }
            buffer = woodTapBuffer;
        } else {
            if (dirtTapBuffer == -1) {
                dirtTapBuffer = OpenALHelper.createBuffer();
                byte[] pcm = ProceduralSoundGenerator.generateThud(0.2f);
                uploadPCM(dirtTapBuffer, pcm);
            }
            buffer = dirtTapBuffer;
        }

        if (OpenALHelper.isSourcePlaying(tapSource)) {
            OpenALHelper.stopSource(tapSource);
        }

        OpenALHelper.setSourcePosition(tapSource, x, y, z);
        OpenALHelper.setSourceGain(tapSource, 1.2f);
        OpenALHelper.setSourcePitch(tapSource, 1.0f);
        OpenALHelper.setSourceLooping(tapSource, false);
        // The shared source gets whichever of the three buffers the type picked, which is why it
        // is stopped first.
        AL10.alSourcei(tapSource, AL10.AL_BUFFER, buffer);
        OpenALHelper.playSource(tapSource);
    }

    private static void uploadPCM(int buffer, byte[] pcm) {
        // memAlloc gives off-heap memory LWJGL can hand to OpenAL. alBufferData copies the samples
        // into the AL buffer, so this memory is freed right after.
        ByteBuffer buf = MemoryUtil.memAlloc(pcm.length);
        // AL_FORMAT_MONO8 is unsigned with silence at 128, so each signed sample is offset by 128.
        for (byte sample : pcm) buf.put((byte) (sample + 128));
        // Resets the position to 0 so alBufferData reads all pcm.length bytes.
        buf.flip();
        AL10.alBufferData(buffer, AL10.AL_FORMAT_MONO8, buf, SAMPLE_RATE);
        MemoryUtil.memFree(buf);
    }

    private static byte[] generateHeartbeat(float durationSeconds) {
        int totalSamples = (int) (SAMPLE_RATE * durationSeconds);
        byte[] pcm = new byte[totalSamples];
        for (int i = 0; i < totalSamples; i++) {
            double t = (double) i / SAMPLE_RATE;
            // Паттерн сердцебиения: два низких удара
            double beat1 = Math.exp(-20.0 * (t % 1.0)) * Math.sin(2 * Math.PI * 40 * t);
            // beat1 restarts each whole second via t % 1.0 and decays as e^-20t, falling to about
            // 0.018 after 0.2 s. beat2 wraps on (t+0.15) % 1.0, so it peaks at t = 0.85 and 1.85,
            // 0.15 s before each beat1 onset, at 0.6 strength. Both use the same 40 Hz sine.
            double beat2 = Math.exp(-20.0 * ((t + 0.15) % 1.0)) * Math.sin(2 * Math.PI * 40 * t) * 0.6;
            double val = beat1 + beat2;
            // beat1 reaches at most 1 and beat2 at most 0.6, so halving keeps the sum within ±0.8
            // before the clamp.
            val = Math.max(-1.0, Math.min(1.0, val * 0.5));
            pcm[i] = (byte) (val * 127);
        }
        return pcm;
    }

    private static int cachedVoidResonatorBuffer = -1;
    private static int cachedVoidResonatorSource = -1;

    public static void playVoidResonatorWave(float x, float y, float z, float volume, float pitch) {
        // Like playPlayerScream, plays ModSounds.VOID_RESONATOR through the game's playback and is
        // skipped while mc.field_1687 is null.
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 != null) {
            mc.field_1687.method_8486(x, y, z, ModSounds.VOID_RESONATOR, class_3419.field_15248, volume, pitch, false);
        }
    }
}
