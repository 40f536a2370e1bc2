// Plain stand-in of the host (Fabric API), written from the mod's calls.
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.class_1959;
import net.minecraft.class_2960;

public record BiomeSelectionContext(class_1959 biome) {
    public boolean canGenerateIn(class_2960 dimension) {
        return biome.dimension.equals(dimension);
    }
}
