// Plain stand-in of the host (Fabric API), written from the mod's calls. Adds a spawn entry to every biome the selector picks.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1959;

public final class BiomeModifications {
    public static void addSpawn(Predicate<BiomeSelectionContext> selector, class_1311 group, class_1299<?> type, int weight, int minGroupSize, int maxGroupSize) {
        for (class_1959 biome : class_1959.ALL) {
            // Added at once; Fabric applies it when biomes load.
            if (selector.test(new BiomeSelectionContext(biome))) biome.spawns.add(new class_1959.SpawnEntry(group, type, weight, minGroupSize, maxGroupSize));
        }
    }
}
