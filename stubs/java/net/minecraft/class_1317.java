// Plain stand-in of the host (Minecraft), written from the mod's calls. SpawnRestriction: the registered spawn rule per entity type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1317 {
    private static final Map<class_1299<?>, Entry<?>> RULES = new HashMap<>();

    public record Entry<T extends class_1297>(class_9169 location, class_2902.class_2903 heightmap, class_4306<T> predicate) {
    }

    public static <T extends class_1308> void method_20637(class_1299<T> type, class_9169 location, class_2902.class_2903 heightmap, class_4306<T> predicate) {
        if (RULES.putIfAbsent(type, new Entry<>(location, heightmap, predicate)) != null) throw new IllegalStateException("Spawn rule registered twice");
    }

    public static Entry<?> get(class_1299<?> type) {
        return RULES.get(type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_1297> boolean canSpawn(class_1299<T> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random) {
        Entry<T> entry = (Entry<T>) RULES.get(type);
        return entry == null || entry.predicate().test(type, world, reason, pos, random);
    }

    @FunctionalInterface
    public interface class_4306<T extends class_1297> {
        boolean test(class_1299<T> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random);
    }
}
