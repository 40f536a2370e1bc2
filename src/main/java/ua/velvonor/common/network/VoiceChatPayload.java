/*
 * Defines the client-to-server packet holding one block of voice audio bytes, with no position or
 * sender field.
 */
package ua.velvonor.common.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Пакет для передачи голосовых данных (Клиент -> Сервер)
 */
public record VoiceChatPayload(byte[] audioData) implements class_8710 {
    public static final class_8710.class_9154<VoiceChatPayload> ID = 
        new class_8710.class_9154(class_2960.method_60655("resonance", "voice_chat"));

    /**
     * The encoder writes just the byte array and the decoder reads it back as the only field; the
     * server takes the sender from the connection instead.
     */
    public static final class_9139<class_2540, VoiceChatPayload> CODEC = 
        class_9139.method_56437(
            (buf, payload) -> buf.method_10813(payload.audioData),
            buf -> new VoiceChatPayload(buf.method_10795())
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
