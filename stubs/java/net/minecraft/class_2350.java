// Plain stand-in of the host (Minecraft), written from the mod's calls. Direction.
package net.minecraft;

public enum class_2350 {
    field_11033(0, -1, 0), field_11036(0, 1, 0), field_11043(0, 0, -1), field_11035(0, 0, 1), field_11039(-1, 0, 0), field_11034(1, 0, 0);

    private final class_2382 vector;

    class_2350(int x, int y, int z) {
        this.vector = new class_2382(x, y, z);
    }

    public class_2382 method_10163() {
        return vector;
    }

    /** The face of a block that a ray moving along +/- the given axis (0 x, 1 y, 2 z) enters. */
    public static class_2350 entered(int axis, double step) {
        return switch (axis) {
            case 0 -> step > 0 ? field_11039 : field_11034;
            case 1 -> step > 0 ? field_11033 : field_11036;
            default -> step > 0 ? field_11043 : field_11035;
        };
    }
}
