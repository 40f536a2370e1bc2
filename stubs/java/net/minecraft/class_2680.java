// Plain stand-in of the host (Minecraft), written from the mod's calls. BlockState (blocks here have a single state).
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() { return block; }
    public boolean method_26215() { return block.settings.air; }
    public boolean method_27852(class_2248 other) { return block == other; }
    public boolean method_26164(class_6862<class_2248> tag) { return block.settings.tags.contains(tag); }
    public boolean method_26225() { return block.settings.opaque; }
    /** Solid blocks are full cubes; everything else has no collision. */
    public boolean method_26234(class_1922 world, class_2338 pos) { return block.settings.solid; }
    public class_3610 method_26227() { return block.settings.fluid ? class_3610.FULL : class_3610.EMPTY; }
    public boolean isSolid() { return block.settings.solid; }
    public int color() { return block.settings.color; }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.getId(block) + "}";
    }
}
