// Plain stand-in of the host (Fabric API), written from the mod's calls. Payloads from clients are handled on the server's next tick; send queues a payload to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> HANDLERS = new ConcurrentHashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return HANDLERS.putIfAbsent(id.id(), handler) == null;
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        byte[] bytes = PayloadTypeRegistry.encode(PayloadTypeRegistry.playS2C(), payload);
        player.connection.sendToClient(client -> ClientPlayNetworking.receive(id, bytes), PayloadTypeRegistry.decode(PayloadTypeRegistry.playS2C(), id, bytes));
    }

    /** Sends a payload from the given player's client, as its connection would deliver it. */
    public static void sendFrom(class_3222 player, class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        byte[] bytes = PayloadTypeRegistry.encode(PayloadTypeRegistry.playC2S(), payload);
        player.connection.sendToServer(() -> receive(player, id, bytes));
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_8710> void receive(class_3222 player, class_2960 id, byte[] bytes) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) HANDLERS.get(id);
        if (handler != null) handler.receive((T) PayloadTypeRegistry.decode(PayloadTypeRegistry.playC2S(), id, bytes), new Context(player, player.server));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /**
     * Lacks Fabric's response sender and holds only the player and the server.
     */
    public record Context(class_3222 player, MinecraftServer server) {
    }
}
