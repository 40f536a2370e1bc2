/*
 * Defines the server-to-client packet that pairs a speaker's UUID with a block of audio bytes for
 * nearby listeners.
 */
package ua.velvonor.common.network;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Пакет для рассылки голоса другим игрокам (Сервер -> Клиент)
 */
public record VoiceChatBroadcastPayload(UUID speakerId, byte[] audioData) implements class_8710 {
    public static final class_8710.class_9154<VoiceChatBroadcastPayload> ID = 
        new class_8710.class_9154(class_2960.method_60655("resonance", "voice_chat_broadcast"));

    /**
     * The UUID goes out before the audio bytes, and the decoder reads them in that same order;
     * reversing either side would misread both fields.
     */
    public static final class_9139<class_2540, VoiceChatBroadcastPayload> CODEC = 
        class_9139.method_56437(
            (buf, payload) -> {
                buf.method_10797(payload.speakerId);
                buf.method_10813(payload.audioData);
            },
            buf -> new VoiceChatBroadcastPayload(
                buf.method_10790(),
                buf.method_10795()
            )
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
