// Plain stand-in of the host (Minecraft), written from the mod's calls. Source: one OpenAL source.
package net.minecraft;

import org.lwjgl.openal.AL10;

public class class_4224 {
    private final int field_18893;

    private class_4224(int pointer) {
        this.field_18893 = pointer;
    }

    static class_4224 create() {
        AL10.alGetError();
        int pointer = AL10.alGenSources();
        return AL10.alGetError() == AL10.AL_NO_ERROR ? new class_4224(pointer) : null;
    }

    /**
     * Sets buffer, position, gain and pitch in one call with no attenuation or looping, which
     * Minecraft's source sets through separate methods.
     */
    void play(int buffer, class_1113 sound, float gain) {
        AL10.alSourcei(field_18893, AL10.AL_BUFFER, buffer);
        AL10.alSourcei(field_18893, AL10.AL_SOURCE_RELATIVE, sound.method_4787() ? AL10.AL_TRUE : AL10.AL_FALSE);
        AL10.alSource3f(field_18893, AL10.AL_POSITION, (float) sound.method_4784(), (float) sound.method_4779(), (float) sound.method_4778());
        AL10.alSourcef(field_18893, AL10.AL_GAIN, gain);
        AL10.alSourcef(field_18893, AL10.AL_PITCH, sound.getPitch());
        AL10.alSourcePlay(field_18893);
    }

    boolean isStopped() {
        return AL10.alGetSourcei(field_18893, AL10.AL_SOURCE_STATE) == AL10.AL_STOPPED;
    }

    void close() {
        AL10.alSourceStop(field_18893);
        AL10.alDeleteSources(field_18893);
    }
}
