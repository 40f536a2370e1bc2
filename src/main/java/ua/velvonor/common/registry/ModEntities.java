/*
 * Defines the screamer entity type. When registerEntities runs, it adds the type to the entity
 * registry, attaches ScreamerEntity::canSpawn as its spawn check, and adds it to the spawn list of
 * every Overworld biome.
 */
package ua.velvonor.common.registry;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_2378;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9169;

import ua.velvonor.common.entity.ScreamerEntity;

/**
 * Регистрация сущностей мода Resonance.
 */
public class ModEntities {

    /**
     * The type is built from ScreamerEntity's constructor in class_1311.field_6302, the same group
     * later passed to addSpawn, with the sizes 0.6 and 1.8.
     */
    public static final class_1299<ScreamerEntity> SCREAMER = class_1299.class_1300.method_5903(
        ScreamerEntity::new, 
        class_1311.field_6302
    )
    .method_17687(0.6f, 1.8f)
    .build();

    public static void registerEntities() {
        class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("resonance", "screamer"), SCREAMER);
        
        // Регистрация правил спавна
        class_1317.method_20637(SCREAMER, 
            class_9169.field_48745, 
            class_2902.class_2903.field_13203, 
            ScreamerEntity::canSpawn
        );

        // Добавление скримера в Overworld
        BiomeModifications.addSpawn(
            BiomeSelectors.foundInOverworld(),
            class_1311.field_6302,
            SCREAMER,
            35, // Вес спавна
            1,  // Мин группа
            2   // Макс группа
        );
    }
}
