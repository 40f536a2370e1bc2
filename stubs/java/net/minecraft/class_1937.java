// Plain stand-in of the host (Minecraft), written from the mod's calls. World: a block store shared by the server and client worlds, and the entities of this side.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public abstract class class_1937 implements class_1922 {
    public final class_5819 field_9229 = new class_5819(System.nanoTime());
    protected final BlockStore blocks;
    protected final List<class_1297> entities = new ArrayList<>();
    private final boolean isClient;
    private final class_8109 damageSources = new class_8109();

    protected class_1937(BlockStore blocks, boolean isClient) {
        this.blocks = blocks;
        this.isClient = isClient;
    }

    public boolean method_8608() { return isClient; }
    public class_8109 method_48963() { return damageSources; }
    public long method_8510() { return blocks.time; }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return blocks.get(pos);
    }

    /**
     * Always true, with no height check; Minecraft returns false outside the build height or when
     * the state is unchanged.
     */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        blocks.set(pos, state);
        return true;
    }

    /** True when no opaque or solid block stands above the position. */
    public boolean method_8311(class_2338 pos) {
        for (int y = pos.method_10264() + 1; y <= blocks.maxY; y++) {
            class_2680 state = method_8320(new class_2338(pos.method_10263(), y, pos.method_10260()));
            if (state.method_26225() || state.isSolid()) return false;
        }
        return true;
    }

    public void addEntity(class_1297 entity) {
        entities.add(entity);
    }

    public List<class_1297> entities() {
        return entities;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : new ArrayList<>(entities)) {
            if (type.isInstance(e) && !e.method_31481() && e.method_5829().intersects(box) && predicate.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public List<? extends class_1657> method_18456() {
        return method_8390(class_1657.class, new class_238(-3e7, -3e7, -3e7, 3e7, 3e7, 3e7), p -> true);
    }

    /**
     * The ignoreCreative flag is ignored and a negative distance finds no one; in Minecraft a
     * negative distance means no limit and true leaves out creative players.
     */
    public class_1657 method_18459(double x, double y, double z, double maxDistance, boolean ignoreCreative) {
        class_243 at = new class_243(x, y, z);
        return method_18456().stream().filter(p -> p.method_19538().method_1022(at) <= maxDistance)
                .min(Comparator.comparingDouble(p -> p.method_19538().method_1022(at))).orElse(null);
    }

    /**
     * A negative distance finds no one here, where Minecraft reads it as no limit.
     */
    public class_1657 method_18460(class_1297 entity, double maxDistance) {
        class_243 at = entity.method_19538();
        return method_18456().stream().filter(p -> p != entity && p.method_19538().method_1022(at) <= maxDistance)
                .min(Comparator.comparingDouble(p -> p.method_19538().method_1022(at))).orElse(null);
    }

    public class_1657 method_18470(UUID uuid) {
        return method_18456().stream().filter(p -> p.method_5667().equals(uuid)).findFirst().orElse(null);
    }

    public <T extends class_1309> T method_21726(Class<? extends T> type, class_4051 predicate, class_1309 entity, double x, double y, double z, class_238 box) {
        class_243 at = new class_243(x, y, z);
        return method_8390(type, box, e -> e != entity && predicate.test(entity, e)).stream()
                .min(Comparator.comparingDouble(e -> e.method_19538().method_1022(at))).orElse(null);
    }

    public abstract void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch);

    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
    }

    /** Blocks and world time, shared by the integrated server's world and the client's copy of it. */
    public static class BlockStore {
        private final Map<class_2338, class_2680> states = new HashMap<>();
        int maxY = Integer.MIN_VALUE;
        long time;

        public class_2680 get(class_2338 pos) {
            return states.getOrDefault(pos, class_2246.field_10124.method_9564());
        }

        public void set(class_2338 pos, class_2680 state) {
            states.put(pos, state);
            maxY = Math.max(maxY, pos.method_10264());
        }

        public Map<class_2338, class_2680> all() {
            return states;
        }
    }
}
