/*
 * Thin static wrappers over LWJGL's OpenAL and EFX bindings that pass raw integer handles in and
 * out. The caller owns every source, buffer, effect and filter it creates and releases each with
 * the matching delete call. Source setters act on a handle's current state. bufferData both fills
 * a buffer and attaches it to a source. The reverb and lowpass setters expect handles made by the
 * create methods beside them.
 */
package ua.velvonor.client.audio;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.EXTEfx;

public class OpenALHelper {

    public static int createSource() {
        // Returns a new source name; OpenAL reports failure through its error state rather than by
        // throwing.
        return AL10.alGenSources();
    }

    public static void deleteSource(int source) {
        AL10.alDeleteSources(source);
    }

    public static void setSourcePosition(int source, float x, float y, float z) {
        AL10.alSource3f(source, AL10.AL_POSITION, x, y, z);
    }

    public static void setSourceGain(int source, float gain) {
        AL10.alSourcef(source, AL10.AL_GAIN, gain);
    }

    public static void setSourcePitch(int source, float pitch) {
        AL10.alSourcef(source, AL10.AL_PITCH, pitch);
    }

    public static void setSourceLooping(int source, boolean loop) {
        AL10.alSourcei(source, AL10.AL_LOOPING, loop ? 1 : 0);
    }

    public static void playSource(int source) {
        AL10.alSourcePlay(source);
    }

    public static void stopSource(int source) {
        AL10.alSourceStop(source);
    }

    public static int getSourceState(int source) {
        AL10.alGetError(); // clear
        int state = AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE);
        // Reads and drops any error the query itself raised, such as for a deleted handle, so it
        // doesn't surface at a later, unrelated alGetError check.
        AL10.alGetError();
        return state;
    }

    /**
     * True only for AL_PLAYING; stopped, paused and initial sources all give false.
     */
    public static boolean isSourcePlaying(int source) {
        return getSourceState(source) == AL10.AL_PLAYING;
    }

    /**
     * The bytes are copied into a direct buffer, as LWJGL's alBufferData reads native memory.
     */
    public static void bufferData(int source, int buffer, int format, byte[] data, int frequency) {
        ByteBuffer buf = BufferUtils.createByteBuffer(data.length).put(data).flip();
        AL10.alBufferData(buffer, format, buf, frequency);
        // Attaching replaces whatever buffer the source held, and OpenAL accepts this only while
        // the source is not playing.
        AL10.alSourcei(source, AL10.AL_BUFFER, buffer);
    }

    public static int createBuffer() {
        return AL10.alGenBuffers();
    }

    public static void deleteBuffer(int buffer) {
        AL10.alDeleteBuffers(buffer);
    }

    public static int createReverbEffect() {
        int effect = EXTEfx.alGenEffects();
        // The type must be set first, because the EAX reverb parameters in setReverbParams apply
        // only to an effect of this type.
        EXTEfx.alEffecti(effect, EXTEfx.AL_EFFECT_TYPE, EXTEfx.AL_EFFECT_EAXREVERB);
        return effect;
    }

    public static void setReverbParams(int effect, float density, float diffusion, float gain, float decayTime) {
        EXTEfx.alEffectf(effect, EXTEfx.AL_EAXREVERB_DENSITY, density);
        EXTEfx.alEffectf(effect, EXTEfx.AL_EAXREVERB_DIFFUSION, diffusion);
        EXTEfx.alEffectf(effect, EXTEfx.AL_EAXREVERB_GAIN, gain);
        EXTEfx.alEffectf(effect, EXTEfx.AL_EAXREVERB_DECAY_TIME, decayTime);
    }

    public static int createFilter() {
        return EXTEfx.alGenFilters();
    }

    public static void setFilterLowpass(int filter, float gainHF) {
        // Gain stays at 1.0 and only GAINHF takes the argument: a 0..1 gain on the high
        // frequencies, not a cutoff frequency in hertz.
        EXTEfx.alFilteri(filter, EXTEfx.AL_FILTER_TYPE, EXTEfx.AL_FILTER_LOWPASS);
        EXTEfx.alFilterf(filter, EXTEfx.AL_LOWPASS_GAIN, 1.0f);
        EXTEfx.alFilterf(filter, EXTEfx.AL_LOWPASS_GAINHF, gainHF);
    }
}
