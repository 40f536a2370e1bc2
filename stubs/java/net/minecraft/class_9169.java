// Plain stand-in of the host (Minecraft), written from the mod's calls. SpawnLocation: where a spawned entity may stand.
package net.minecraft;

public class class_9169 {
    public static final class_9169 field_48745 = new class_9169();

    /** On the ground: two free blocks on a solid one. */
    public boolean isValid(class_1937 world, class_2338 pos) {
        return world.method_8320(pos.down()).isSolid() && !world.method_8320(pos).isSolid() && !world.method_8320(pos.method_10084()).isSolid();
    }
}
