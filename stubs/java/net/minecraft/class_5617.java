// Plain stand-in of the host (Minecraft), written from the mod's calls. EntityRendererFactory with its Context, which bakes model layers.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    class class_5618 {
        public class_630 method_32167(class_5601 layer) {
            EntityModelLayerRegistry.TexturedModelDataProvider modded = EntityModelLayerRegistry.get(layer);
            class_5607 data = modded != null ? modded.createModelData() : class_5602.VANILLA.get(layer);
            if (data == null) throw new IllegalArgumentException("No model for layer " + layer);
            return data.bake();
        }
    }
}
