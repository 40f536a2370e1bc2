/*
 * Maps a block state to one of a fixed set of acoustic presets, each holding transmission,
 * high-frequency absorption and reflectivity. getProperties tests the state in a fixed order and
 * returns the first match: air first, then specific blocks and block tags, then substrings of the
 * block's lowercased translation key, and a stone preset when nothing matched. The presets are
 * shared instances, so every caller gets the same object for the same preset rather than a new one
 * per call.
 */
package ua.velvonor.client.audio;

import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_3481;

public class AcousticBlockRegistry {
    /**
     * Holds three acoustic coefficients; the constructor stores the values as given and does no
     * clamping, so the 0..1 ranges hold only because the preset constants below keep them.
     */
    public static class AcousticProperties {
        public final float transmission; // 0..1 (0 = блок почти не пропускает звук, 1 = воздух)
        public final float absorptionHF; // 0..1 (поглощение высоких частот)
        public final float reflectivity; // 0..1 (отражающая способность)

        public AcousticProperties(float transmission, float absorptionHF, float reflectivity) {
            this.transmission = transmission;
            this.absorptionHF = absorptionHF;
            this.reflectivity = reflectivity;
        }
    }

    /**
     * Each preset is built as (transmission, absorptionHF, reflectivity); AIR passes everything
     * through and reflects nothing.
     */
    private static final AcousticProperties AIR = new AcousticProperties(1.0f, 0.0f, 0.0f);
    private static final AcousticProperties GLASS = new AcousticProperties(0.85f, 0.05f, 0.7f);
    private static final AcousticProperties WATER_LAVA = new AcousticProperties(0.25f, 0.50f, 0.20f);
    
    // Пушистые поглотители
    private static final AcousticProperties WOOL_CARPET = new AcousticProperties(0.35f, 0.95f, 0.05f);
    private static final AcousticProperties LEAVES_FOLIAGE = new AcousticProperties(0.75f, 0.70f, 0.10f);
    
    // Твердые сплошные блоки
    private static final AcousticProperties WOOD = new AcousticProperties(0.40f, 0.30f, 0.45f);
    private static final AcousticProperties METAL = new AcousticProperties(0.10f, 0.15f, 0.95f);
    private static final AcousticProperties STONE = new AcousticProperties(0.15f, 0.40f, 0.85f);
    private static final AcousticProperties OBSIDIAN_BEDROCK = new AcousticProperties(0.02f, 0.80f, 0.90f);

    /**
     * Several checks can match the same state, so their order decides the result and the first hit
     * wins.
     */
    public static AcousticProperties getProperties(class_2680 state) {
        if (state.method_26215()) {
            return AIR;
        }

        // Only these two blocks get GLASS here; other glass-like states fall through to the key
        // heuristics, which have no glass entry and so usually end at STONE.
        if (state.method_27852(class_2246.field_10033) || state.method_27852(class_2246.field_10285)) {
            return GLASS;
        }

        if (state.method_27852(class_2246.field_10382) || state.method_27852(class_2246.field_10164)) {
            return WATER_LAVA;
        }

        // Шерсть, поглощающая высокие частоты
        if (state.method_26164(class_3481.field_15481) || state.method_26164(class_3481.field_15479)) {
            return WOOL_CARPET;
        }

        // Растительность
        if (state.method_26164(class_3481.field_15503) || state.method_26164(class_3481.field_20339) || state.method_27852(class_2246.field_10479) || state.method_27852(class_2246.field_10214)) {
            return LEAVES_FOLIAGE;
        }

        // Деревянные материалы
        if (state.method_26164(class_3481.field_15494) || state.method_26164(class_3481.field_15502) || state.method_26164(class_3481.field_15471) || state.method_26164(class_3481.field_15475) || state.method_26164(class_3481.field_16584)) {
            return WOOD;
        }

        // Ультра-плотные блоки
        if (state.method_27852(class_2246.field_10540) || state.method_27852(class_2246.field_22423) || state.method_27852(class_2246.field_9987)) {
            return OBSIDIAN_BEDROCK;
        }

        // Эвристический матч по ключу перевода блока
        String translationKey = state.method_26204().method_9539().toLowerCase();
        if (translationKey.contains("wool") || translationKey.contains("carpet") || translationKey.contains("sponge")) return WOOL_CARPET;
        if (translationKey.contains("leaves") || translationKey.contains("grass") || translationKey.contains("vine") || translationKey.contains("flower") || translationKey.contains("plant") || translationKey.contains("sapling")) return LEAVES_FOLIAGE;
        if (translationKey.contains("iron") || translationKey.contains("gold") || translationKey.contains("copper") || translationKey.contains("metal") || translationKey.contains("anvil") || translationKey.contains("netherite")) return METAL;
        if (translationKey.contains("stone") || translationKey.contains("deepslate") || translationKey.contains("basalt") || translationKey.contains("brick") || translationKey.contains("ore") || translationKey.contains("cobblestone")) return STONE;
        if (translationKey.contains("wood") || translationKey.contains("plank") || translationKey.contains("fence") || translationKey.contains("gate") || translationKey.contains("door") || translationKey.contains("stair") || translationKey.contains("slab") || translationKey.contains("log") || translationKey.contains("sign")) return WOOD;

        // По умолчанию — камень
        return STONE;
    }
}
