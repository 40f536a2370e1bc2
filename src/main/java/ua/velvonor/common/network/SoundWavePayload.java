/*
 * Defines the packet that carries a sound wave's position, amplitude and a player-scream flag,
 * sent in both directions.
 */
package ua.velvonor.common.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Сетевой пакет для передачи событий звуковых волн между сервером и клиентом.
 */
public record SoundWavePayload(
    double x,
    double y,
    double z,
    float amplitude,
    boolean isPlayerScream
) implements class_8710 {
    public static final class_8710.class_9154<SoundWavePayload> ID = 
        new class_8710.class_9154(class_2960.method_60655("resonance", "sound_wave"));

    /**
     * The encoder and decoder must keep the same field order: x, y and z as doubles, amplitude as
     * a float, then the flag. The decoder reads 8 + 8 + 8 + 4 + 1 = 29 bytes, and swapping any two
     * writes would shift every later value.
     */
    public static final class_9139<class_2540, SoundWavePayload> CODEC = 
        class_9139.method_56437(
            (buf, payload) -> {
                buf.method_52940(payload.x);
                buf.method_52940(payload.y);
                buf.method_52940(payload.z);
                buf.method_52941(payload.amplitude);
                buf.method_52964(payload.isPlayerScream);
            },
            buf -> new SoundWavePayload(
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readFloat(),
                buf.readBoolean()
            )
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
