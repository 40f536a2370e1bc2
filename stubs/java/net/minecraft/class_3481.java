// Plain stand-in of the host (Minecraft), written from the mod's calls. BlockTags: the tags the mod names; members are set on the blocks in class_2246.
package net.minecraft;

/**
 * Each tag here is built from a bare name with no registry or namespace; Minecraft's block tags
 * are keys in the block registry, filled from data packs.
 */
public class class_3481 {
    public static final class_6862<class_2248> field_15481 = new class_6862<>("wool");
    public static final class_6862<class_2248> field_15479 = new class_6862<>("wool_carpets");
    public static final class_6862<class_2248> field_15503 = new class_6862<>("leaves");
    public static final class_6862<class_2248> field_20339 = new class_6862<>("flowers");
    public static final class_6862<class_2248> field_15494 = new class_6862<>("wooden_doors");
    public static final class_6862<class_2248> field_15502 = new class_6862<>("wooden_stairs");
    public static final class_6862<class_2248> field_15471 = new class_6862<>("planks");
    public static final class_6862<class_2248> field_15475 = new class_6862<>("logs");
    public static final class_6862<class_2248> field_16584 = new class_6862<>("wooden_fences");
    public static final class_6862<class_2248> field_29193 = new class_6862<>("coal_ores");
    public static final class_6862<class_2248> field_29195 = new class_6862<>("copper_ores");
    public static final class_6862<class_2248> field_28988 = new class_6862<>("iron_ores");
    public static final class_6862<class_2248> field_23062 = new class_6862<>("gold_ores");
    public static final class_6862<class_2248> field_28990 = new class_6862<>("redstone_ores");
    public static final class_6862<class_2248> field_28991 = new class_6862<>("lapis_ores");
    public static final class_6862<class_2248> field_28989 = new class_6862<>("diamond_ores");
    public static final class_6862<class_2248> field_29194 = new class_6862<>("emerald_ores");
}
