// Plain stand-in of the host (Minecraft), written from the mod's calls. Biome: the demo world's single overworld biome and its spawn entries.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1959 {
    public static final class_1959 PLAINS = new class_1959(class_2960.method_60655("minecraft", "plains"), class_2960.method_60655("minecraft", "overworld"));
    public static final List<class_1959> ALL = List.of(PLAINS);

    public final class_2960 id;
    public final class_2960 dimension;
    public final List<SpawnEntry> spawns = new ArrayList<>();

    private class_1959(class_2960 id, class_2960 dimension) {
        this.id = id;
        this.dimension = dimension;
    }

    public record SpawnEntry(class_1311 group, class_1299<?> type, int weight, int minGroupSize, int maxGroupSize) {
    }
}
