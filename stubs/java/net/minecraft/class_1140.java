// Plain stand-in of the host (Minecraft), written from the mod's calls. SoundSystem: opens the OpenAL device and context, plays each sound on a source holding a short
// blank buffer (the host's sound files are not loaded) at its category volume, and records it in the sources map.
package net.minecraft;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;

public class class_1140 {
    private final Map<class_1113, class_4235.class_4236> field_18950 = new HashMap<>();
    private final class_4235 channel = new class_4235();
    private final class_4227 listener = new class_4227();
    private final class_315 options;
    private final long device;
    private final long context;
    private final int blankBuffer;

    public class_1140(class_315 options) {
        this.options = options;
        this.device = ALC10.alcOpenDevice((ByteBuffer) null);
        if (device == 0L) throw new IllegalStateException("No OpenAL device");
        this.context = ALC10.alcCreateContext(device, (int[]) null);
        ALC10.alcMakeContextCurrent(context);
        AL.createCapabilities(ALC.createCapabilities(device));
        blankBuffer = AL10.alGenBuffers();
        AL10.alBufferData(blankBuffer, AL10.AL_FORMAT_MONO16, BufferUtils.createShortBuffer(44100), 22050);
    }

    public void method_4854(class_1113 sound) {
        class_4235.class_4236 manager = channel.create();
        if (manager == null) return;
        manager.source().play(blankBuffer, sound, sound.getVolume() * options.method_1630(sound.method_4774()));
        field_18950.put(sound, manager);
    }

    public Map<class_1113, class_4235.class_4236> playing() {
        return field_18950;
    }

    public void tick(class_4184 camera) {
        channel.method_19722();
        field_18950.values().removeIf(manager -> manager.closed);
        updateListener(camera);
    }

    /** Each tick and each frame, as the host moves the listener with the camera. */
    public void updateListener(class_4184 camera) {
        listener.method_55584(camera.method_19326(), camera.look());
    }

    public void close() {
        channel.close();
        AL10.alDeleteBuffers(blankBuffer);
        ALC10.alcMakeContextCurrent(0L);
        ALC10.alcDestroyContext(context);
        ALC10.alcCloseDevice(device);
    }
}
