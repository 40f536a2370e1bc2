// Plain stand-in of the host (Minecraft), written from the mod's calls. EntityRendererFactory with its Context, which bakes the model layers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    /** The renderers' context: every registered model layer, baked when it is made. */
    class class_5618 {
        private final Map<class_5601, class_630> models = new HashMap<>();

        public class_5618() {
            EntityModelLayerRegistry.layers().forEach((layer, provider) -> models.put(layer, provider.createModelData().bake()));
        }

        public class_630 method_32167(class_5601 layer) {
            class_630 model = models.get(layer);
            if (model == null) throw new IllegalArgumentException("No model for layer " + layer);
            return model;
        }
    }
}
