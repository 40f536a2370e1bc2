// Plain stand-in of the host (Minecraft), written from the mod's calls. Box.
package net.minecraft;

public class class_238 {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public class_238(class_2338 pos) {
        this(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
    }

    public static class_238 method_30048(class_243 center, double dx, double dy, double dz) {
        return new class_238(center.field_1352 - dx / 2, center.field_1351 - dy / 2, center.field_1350 - dz / 2,
                center.field_1352 + dx / 2, center.field_1351 + dy / 2, center.field_1350 + dz / 2);
    }

    public class_238 method_1014(double d) {
        return new class_238(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d);
    }

    public class_238 offset(double x, double y, double z) {
        return new class_238(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z);
    }

    public double min(int axis) { return axis == 0 ? minX : axis == 1 ? minY : minZ; }
    public double max(int axis) { return axis == 0 ? maxX : axis == 1 ? maxY : maxZ; }

    /** This box grown along one axis (0 x, 1 y, 2 z) by a signed distance. */
    public class_238 stretch(int axis, double d) {
        double[] lo = {minX, minY, minZ}, hi = {maxX, maxY, maxZ};
        if (d < 0) lo[axis] += d; else hi[axis] += d;
        return new class_238(lo[0], lo[1], lo[2], hi[0], hi[1], hi[2]);
    }

    public boolean intersects(class_238 o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }
}
