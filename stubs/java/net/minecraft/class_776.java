// Plain stand-in of the host (Minecraft), written from the mod's calls. BlockRenderManager: a model per block state whose particle sprite is the block's texture.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_776 {
    private final Map<class_2680, class_1087> models = new HashMap<>();

    /**
     * Particle sprite only, no quads.
     */
    public class_1087 method_3349(class_2680 state) {
        return models.computeIfAbsent(state, s -> {
            class_1058 sprite = new class_1058(new class_7764(class_7923.field_41175.getId(s.method_26204())));
            return () -> sprite;
        });
    }
}
