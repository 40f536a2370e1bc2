// Plain stand-in of the host (Fabric API), written from the mod's calls. Payloads from the server are handled on the client's next tick; send goes through the client's connection.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> HANDLERS = new ConcurrentHashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return HANDLERS.putIfAbsent(id.id(), handler) == null;
    }

    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        if (client.method_1562() == null) throw new IllegalStateException("Cannot send packets when not in game");
        ServerPlayNetworking.sendFrom(client.method_1562().getConnection().player, payload);
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_2960 id, byte[] bytes) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) HANDLERS.get(id);
        if (handler != null) handler.receive((T) PayloadTypeRegistry.decode(PayloadTypeRegistry.playS2C(), id, bytes), new Context(class_310.method_1551()));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /**
     * Carries only the client here; Fabric API's context also gives the player and a response
     * sender.
     */
    public record Context(class_310 client) {
    }
}
