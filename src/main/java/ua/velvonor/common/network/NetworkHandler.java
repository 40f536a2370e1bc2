/*
 * Registers the mod's five payload types and the two server-side receivers that act on client
 * packets. A sound-wave packet is checked against the sender's position and fed to
 * ScreamerSoundDetector. If its scream flag is set, it is also voiced as a player scream. It is
 * then relayed unchanged to other nearby players in the same world. A voice packet is fed to the
 * detector at the speaker's own position and rebroadcast with the speaker's UUID attached.
 */
package ua.velvonor.common.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

import ua.velvonor.common.entity.ai.ScreamerSoundDetector;
import ua.velvonor.common.registry.ModSounds;

/**
 * Обработчик сетевых пакетов мода Resonance.
 */
public class NetworkHandler {

    public static void registerPackets() {
        // === РЕГИСТРАЦИЯ ТИПОВ ПАКЕТОВ ===
        PayloadTypeRegistry.playC2S().register(SoundWavePayload.ID, SoundWavePayload.CODEC);
        // SoundWavePayload is registered in both directions because the server relays the same
        // packet object back out to clients.
        PayloadTypeRegistry.playS2C().register(SoundWavePayload.ID, SoundWavePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(DeafnessPayload.ID, DeafnessPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(VoiceChatBroadcastPayload.ID, VoiceChatBroadcastPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(VoiceChatPayload.ID, VoiceChatPayload.CODEC);
        
        ServerPlayNetworking.registerGlobalReceiver(SoundWavePayload.ID, (payload, context) -> {
            class_3222 speaker = context.player();
            
            // Радиус слышимости
            double broadcastRadius = 40.0; // Радиус рассылки (кто получит пакет)
            // Distances are compared squared: 40 * 40 = 1600.
            double broadcastRadiusSq = broadcastRadius * broadcastRadius;
            
            class_243 soundPos = new class_243(payload.x(), payload.y(), payload.z());

            // Звук должен исходить из окрестности отправителя
            if (!(speaker.method_5707(soundPos) <= broadcastRadiusSq)) {
                // The test is written as !(d <= 1600), so a NaN distance also ends here. A wave
                // claimed 50 blocks away gives 2500 and is dropped.
                return;
            }

            // Оповещаем ИИ скримера о звуке отправителя
            if (payload.isPlayerScream()) {
                // Воспроизводим крик только если игрок кричит
                speaker.method_37908().method_43128(speaker, payload.x(), payload.y(), payload.z(), ModSounds.PLAYER_SCREAM, 
                    class_3419.field_15248, 1.0F, 1.0F);
                
                // Пробрасываем сигнал в систему слуха чудовищ напрямую на сервере
                ScreamerSoundDetector.onSoundEmitted(speaker.method_37908(), soundPos, 32.0, true, true);
            } else {
                // Иначе уведомляем ИИ с меньшим радиусом, без звука крика
                ScreamerSoundDetector.onSoundEmitted(speaker.method_37908(), soundPos, 16.0, true, false);
            }

            // Each player except the sender, in the same world object and within 40 blocks of the
            // sound position, gets the payload as received; the sender gets no echo.
            for (class_3222 player : context.server().method_3760().method_14571()) {
                if (player != speaker && player.method_37908() == speaker.method_37908() 
                    && player.method_5707(soundPos) <= broadcastRadiusSq) {
                    ServerPlayNetworking.send(player, payload);
                }
            }
        });
        
        // Обработка входящих пакетов голосового чата
        ServerPlayNetworking.registerGlobalReceiver(VoiceChatPayload.ID, (payload, context) -> {
            class_3222 speaker = context.player();
            byte[] audioData = payload.audioData();
            
            // Радиус слышимости
            double broadcastRadius = 40.0;
            double broadcastRadiusSq = broadcastRadius * broadcastRadius;
            
            // The position comes from the speaker itself, not from the packet, since
            // VoiceChatPayload carries audio bytes only.
            class_243 soundPos = speaker.method_19538();

            // Пробрасываем сигнал в ИИ: игрок РЕАЛЬНО говорит
            ScreamerSoundDetector.onSoundEmitted(speaker.method_37908(), soundPos, 24.0, true, true);

            for (class_3222 player : context.server().method_3760().method_14571()) {
                if (player != speaker && player.method_37908() == speaker.method_37908()
                    && player.method_5707(soundPos) <= broadcastRadiusSq) {
                    // A new broadcast payload is built for each recipient, pairing the speaker's
                    // UUID with the received audio bytes.
                    ServerPlayNetworking.send(player, new VoiceChatBroadcastPayload(speaker.method_5667(), audioData));
                }
            }
        });
    }
}
