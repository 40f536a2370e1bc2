/*
 * Defines a network payload that carries no data; only its "resonance"/"deafness" ID identifies
 * it.
 */
package ua.velvonor.common.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Сетевой пакет для запуска эффекта "Оглушения".
 */
public record DeafnessPayload() implements class_8710 {
    public static final class_8710.class_9154<DeafnessPayload> ID =
        new class_8710.class_9154(class_2960.method_60655("resonance", "deafness"));

    /**
     * The encoder writes nothing and the decoder builds a fresh empty record, so nothing is read
     * from the buffer.
     */
    public static final class_9139<class_2540, DeafnessPayload> CODEC =
        class_9139.method_56437(
            (buf, payload) -> {},
            buf -> new DeafnessPayload()
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
