// Plain stand-in of the host (Minecraft), written from the mod's calls. Heightmap.
package net.minecraft;

public class class_2902 {
    public enum class_2903 {
        field_13203;

        /** The lowest y above the column's highest motion-blocking block. */
        public int top(class_1937 world, int x, int z, int maxY) {
            for (int y = maxY; y > -64; y--) {
                if (world.method_8320(new class_2338(x, y, z)).isSolid()) return y + 1;
            }
            return -64;
        }
    }
}
