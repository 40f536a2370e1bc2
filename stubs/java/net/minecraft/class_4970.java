// Plain stand-in of the host (Minecraft), written from the mod's calls. AbstractBlock with its Settings.
package net.minecraft;

import java.util.Set;
import java.util.function.ToIntFunction;

public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    protected void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
    }

    public static class class_2251 {
        boolean opaque = true;
        boolean solid = true;
        boolean air;
        boolean fluid;
        int color = 0x808080;
        Set<class_6862<class_2248>> tags = Set.of();

        public static class_2251 method_9637() {
            return new class_2251();
        }

        /**
         * Strength is ignored; Minecraft's settings set both hardness and blast resistance from
         * it.
         */
        public class_2251 method_9632(float strength) {
            return this;
        }

        /**
         * Luminance is ignored, so no block here gives light, unlike Minecraft.
         */
        public class_2251 method_9631(ToIntFunction<class_2680> luminance) {
            return this;
        }

        public class_2251 method_22488() {
            this.opaque = false;
            return this;
        }

        class_2251 air() {
            air = true;
            return noCollision();
        }

        class_2251 fluid(int color) {
            fluid = true;
            return noCollision().color(color);
        }

        class_2251 noCollision() {
            solid = false;
            return method_22488();
        }

        class_2251 color(int color) {
            this.color = color;
            return this;
        }

        @SafeVarargs
        final class_2251 tags(class_6862<class_2248>... tags) {
            this.tags = Set.of(tags);
            return this;
        }
    }
}
