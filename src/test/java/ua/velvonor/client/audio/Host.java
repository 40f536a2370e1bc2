package ua.velvonor.client.audio;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import net.minecraft.class_1113;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.client.main.Main;

import org.lwjgl.openal.AL10;

import ua.velvonor.client.ResonanceClient;
import ua.velvonor.mixin.SourceAccessor;
import ua.velvonor.mixin.SourceManagerAccessor;

/** What the audio tests share: a fresh world, mobs, sounds played through the host, and a look at OpenAL. */
public final class Host {
    static List<SoundWaveManager.SoundWave> waves() {
        return ResonanceClient.getSoundWaveManager().getActiveWaves();
    }

    /** Ticks (10 ms apart) until the condition holds, for at most ten seconds. */
    static boolean await(BooleanSupplier condition) {
        // Wall-clock limit, not a tick count, so work on other threads has real time to land.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Main.tick()) {
            if (System.currentTimeMillis() > end) return false;
            // About 10 ms between ticks.
            LockSupport.parkNanos(10_000_000L);
        }
        return true;
    }

    /** Raw 16-bit little-endian mono 16 kHz: a 250 Hz tone (8 cycles a 512-sample block) of the given peak for the given samples. */
    static byte[] tone(int peak, int samples) {
        ByteBuffer pcm = ByteBuffer.allocate(2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        // 16000 / 250 gives 64 samples a cycle; a peak above 32767 would wrap in the short cast.
        for (int i = 0; i < samples; i++) pcm.putShort((short) Math.round(peak * Math.sin(2 * Math.PI * 250 * i / 16000)));
        return pcm.array();
    }

    static void play(String id, class_3419 category, double x, double y, double z) {
        // The id must hold namespace:path; without a colon parts[1] throws.
        String[] parts = id.split(":");
        Main.client.field_1687.method_8486(x, y, z, class_3414.method_47908(class_2960.method_60655(parts[0], parts[1])), category, 1f, 1f, false);
    }

    /** The OpenAL sources now playing. */
    static List<Integer> playing() {
        List<Integer> sources = new ArrayList<>();
        // Only names 1..1023 are scanned; sources with higher names are missed.
        for (int name = 1; name < 1024; name++)
            if (AL10.alIsSource(name) && AL10.alGetSourcei(name, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING) sources.add(name);
        return sources;
    }

    static int bufferBytes(int source) {
        // AL_SIZE is in bytes: a 4410-sample mono 8-bit buffer reads 4410.
        return AL10.alGetBufferi(AL10.alGetSourcei(source, AL10.AL_BUFFER), AL10.AL_SIZE);
    }

    static float[] position(int source) {
        float[] x = new float[1], y = new float[1], z = new float[1];
        AL10.alGetSource3f(source, AL10.AL_POSITION, x, y, z);
        return new float[]{x[0], y[0], z[0]};
    }

    /** The sound with this path that the host plays, and its channel entry. */
    static Map.Entry<class_1113, ?> played(String path) {
        // First match only; throws NoSuchElementException when no such sound is playing.
        return Main.client.getSoundSystem().playing().entrySet().stream().filter(e -> e.getKey().method_4775().method_12832().equals(path)).findFirst().orElseThrow();
    }

    /** The OpenAL source on which the host plays the sound with this path. */
    public static int sourceOf(String path) {
        // Reaches the pointer through the mixin accessors on the channel entry.
        return ((SourceAccessor) ((SourceManagerAccessor) played(path).getValue()).getSource()).getPointer();
    }

    /** A private field of the spatial audio engine (its maps of sources and filters, its reverb effect). */
    @SuppressWarnings("unchecked")
    static <T> T engine(String field) {
        try {
            Field f = SpatialAudioEngine.class.getDeclaredField(field);
            f.setAccessible(true);
            return (T) f.get(ResonanceClient.getSpatialAudioEngine());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A closed stone box, hollow inside x, z -7..7 and y 64..68. */
    static class_1937.BlockStore stoneRoom() {
        class_1937.BlockStore blocks = new class_1937.BlockStore();
        // A solid stone block first, then the inside cleared, leaving a floor at y=63 and a
        // ceiling at y=69, each one block thick.
        Main.fill(blocks, -8, 63, -8, 8, 69, 8, class_2246.field_10340);
        Main.fill(blocks, -7, 64, -7, 7, 68, 7, class_2246.field_10124);
        return blocks;
    }

    static float[] xyz(class_243 v) {
        return new float[]{(float) v.field_1352, (float) v.field_1351, (float) v.field_1350};
    }
}
