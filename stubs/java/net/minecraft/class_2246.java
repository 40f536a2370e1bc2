// Plain stand-in of the host (Minecraft), written from the mod's calls. Blocks: the vanilla blocks the mod names and the ones the demo world is built from.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = register("air", settings().air());
    public static final class_2248 field_10340 = register("stone", settings().color(0x7D7D7D));
    public static final class_2248 field_10161 = register("oak_planks", settings().color(0xA2824E).tags(class_3481.field_15471));
    public static final class_2248 field_10212 = register("iron_ore", settings().color(0x88796E).tags(class_3481.field_28988));
    public static final class_2248 field_10033 = register("glass", settings().method_22488().color(0xC8DCE6));
    public static final class_2248 field_10285 = register("glass_pane", settings().method_22488().color(0xC8DCE6));
    /**
     * This is a plain block in this stub; in Minecraft water and lava are fluid blocks backed by a
     * flowing fluid.
     */
    public static final class_2248 field_10382 = register("water", settings().fluid(0x3F76E4));
    public static final class_2248 field_10164 = register("lava", settings().fluid(0xCF5A14));
    public static final class_2248 field_10479 = register("short_grass", settings().noCollision().color(0x5E9D34));
    public static final class_2248 field_10214 = register("tall_grass", settings().noCollision().color(0x5E9D34));
    public static final class_2248 field_10540 = register("obsidian", settings().color(0x0F0A18));
    public static final class_2248 field_22423 = register("crying_obsidian", settings().color(0x20093C));
    public static final class_2248 field_9987 = register("bedrock", settings().color(0x555555));

    private static class_4970.class_2251 settings() {
        return class_4970.class_2251.method_9637();
    }

    private static class_2248 register(String path, class_4970.class_2251 settings) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", path), new class_2248(settings));
    }
}
