// Plain stand-in of the host (Minecraft), written from the mod's calls. HostileEntity.
package net.minecraft;

public abstract class class_1588 extends class_1308 implements class_1569 {
    protected class_1588(class_1299<? extends class_1588> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_26918() {
        return new class_5132.class_5133()
                .method_26868(class_5134.field_23716, 20.0)
                .method_26868(class_5134.field_23719, 0.25)
                .method_26868(class_5134.field_23717, 16.0)
                .method_26868(class_5134.field_23721, 2.0);
    }

    /** The hostile rule: a dark spot (no sky above) on solid ground. */
    public static boolean method_20681(class_1299<? extends class_1588> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random) {
        // Checks sky and floor only; Minecraft checks light level and difficulty.
        class_3218 server = world.method_8410();
        return !server.method_8311(pos) && server.method_8320(pos.down()).isSolid();
    }
}
