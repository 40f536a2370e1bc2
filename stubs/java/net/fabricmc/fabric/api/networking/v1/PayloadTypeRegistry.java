// Plain stand-in of the host (Fabric API), written from the mod's calls. The payload codecs of one direction, by id.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * A class here; in Fabric API PayloadTypeRegistry is an interface, which also offers
 * configuration-phase registries.
 */
public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_2540> C2S = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_2540> S2C = new PayloadTypeRegistry<>();
    private final Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs = new HashMap<>();

    public static PayloadTypeRegistry<class_2540> playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry<class_2540> playS2C() {
        return S2C;
    }

    public <T extends class_8710> class_8710.class_9154<T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id.id(), codec) != null) throw new IllegalArgumentException("Payload type registered twice: " + id.id());
        return id;
    }

    public class_9139<? super B, ? extends class_8710> get(class_2960 id) {
        return codecs.get(id);
    }

    /**
     * encode and decode are helpers of this stub only, with no counterpart in Fabric API's
     * registry.
     */
    @SuppressWarnings("unchecked")
    public static byte[] encode(PayloadTypeRegistry<class_2540> registry, class_8710 payload) {
        class_9139<class_2540, class_8710> codec = (class_9139<class_2540, class_8710>) registry.get(payload.method_56479().id());
        if (codec == null) throw new IllegalArgumentException("Unregistered payload type " + payload.method_56479().id());
        class_2540 buf = class_2540.empty();
        codec.encode(buf, payload);
        return buf.toBytes();
    }

    public static class_8710 decode(PayloadTypeRegistry<class_2540> registry, class_2960 id, byte[] bytes) {
        return registry.get(id).decode(new class_2540(Unpooled.wrappedBuffer(bytes)));
    }
}
