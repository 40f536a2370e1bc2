// Plain stand-in of the host (Minecraft), written from the mod's calls. BlockView, with the voxel-walking raycast.
package net.minecraft;

public interface class_1922 {
    class_2680 method_8320(class_2338 pos);

    default class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    /** Walks the voxels from start to end and returns the first block the context stops at (the start block included). */
    default class_3965 method_17742(class_3959 context) {
        class_243 from = context.start, to = context.end;
        double[] o = {from.field_1352, from.field_1351, from.field_1350};
        double[] d = {to.field_1352 - o[0], to.field_1351 - o[1], to.field_1350 - o[2]};
        int[] cell = new int[3], step = new int[3];
        double[] tMax = new double[3], tDelta = new double[3];
        for (int a = 0; a < 3; a++) {
            cell[a] = (int) Math.floor(o[a]);
            step[a] = d[a] > 0 ? 1 : d[a] < 0 ? -1 : 0;
            tDelta[a] = step[a] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / d[a]);
            tMax[a] = step[a] > 0 ? (cell[a] + 1 - o[a]) / d[a] : step[a] < 0 ? (o[a] - cell[a]) / -d[a] : Double.POSITIVE_INFINITY;
        }
        int major = Math.abs(d[0]) >= Math.abs(d[1]) && Math.abs(d[0]) >= Math.abs(d[2]) ? 0 : Math.abs(d[1]) >= Math.abs(d[2]) ? 1 : 2;
        int axis = -1;
        double t = 0;
        while (t <= 1.0) {
            class_2338 pos = new class_2338(cell[0], cell[1], cell[2]);
            // Blocks count as whole cubes hit where the ray enters their cell; Minecraft tests the
            // ray against each block's shape from the context instead.
            if (context.stopsAt(method_8320(pos))) {
                int face = axis < 0 ? major : axis;
                return new class_3965(new class_243(o[0] + d[0] * t, o[1] + d[1] * t, o[2] + d[2] * t),
                        class_2350.entered(face, d[face]), pos, false);
            }
            axis = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
            t = tMax[axis];
            cell[axis] += step[axis];
            tMax[axis] += tDelta[axis];
        }
        return new class_3965(to, class_2350.entered(major, -d[major]), class_2338.method_49638(to), true);
    }
}
