/*
 * Finds how sound travels from a source to the listener through open space. update floods outward
 * from the listener's block with a breadth-first search limited by a box and a node cap, recording
 * each reached position's predecessor in the shared parentMap. findPath walks that map back from a
 * source's block to report a path length, a count of turns and a virtual source position. findPath
 * sees only what the last update stored, and both methods synchronize on the class because they
 * share parentMap.
 */
package ua.velvonor.client.audio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3481;

public class AcousticPathfinder {

    /**
     * The box spans 24 blocks each way horizontally and 16 vertically, i.e. 49 × 33 × 49
     * positions, far more than MAX_VISITED, so in open space the node cap usually ends the search
     * first.
     */
    private static final int MAX_RANGE_XZ = 24; // 24 blocks Horizontal limit
    private static final int MAX_RANGE_Y = 16;  // 16 blocks Vertical limit
    private static final int MAX_VISITED = 8000; // Quick BFS threshold limit

    private static class_2338 cachedListenerPos = null;
    /**
     * Maps each reached position to the one it was discovered from; the start maps to null, which
     * is what ends the backtrack in findPath.
     */
    private static final Map<class_2338, class_2338> parentMap = new HashMap<>();
    private static long lastSearchTime = 0;
    private static final long CACHE_DURATION_MS = 150; // Cache BFS for performance

    public static synchronized void update(class_310 mc) {
        if (mc.field_1687 == null || mc.field_1724 == null) {
            parentMap.clear();
            cachedListenerPos = null;
            return;
        }

        long now = System.currentTimeMillis();
        class_2338 listenerPos = class_2338.method_49638(mc.field_1724.method_33571());

        // The search is skipped only while the listener stays in the same block and the last
        // search is under 150 ms old; stepping into another block forces an immediate rerun.
        if (cachedListenerPos != null && listenerPos.equals(cachedListenerPos) && (now - lastSearchTime) < CACHE_DURATION_MS) {
            return;
        }

        runBFS(mc, listenerPos);
        cachedListenerPos = listenerPos;
        lastSearchTime = now;
    }

    private static void runBFS(class_310 mc, class_2338 start) {
        parentMap.clear();
        Queue<class_2338> queue = new LinkedList<>();
        Set<class_2338> visited = new HashSet<>();

        queue.add(start);
        visited.add(start);
        parentMap.put(start, null);

        int visitedCount = 0;

        // The cap counts dequeued nodes, not discovered ones, so neighbours queued before it is
        // hit stay in parentMap and remain valid targets even though they were never expanded.
        while (!queue.isEmpty() && visitedCount < MAX_VISITED) {
            class_2338 curr = queue.poll();
            visitedCount++;

            for (class_2350 dir : class_2350.values()) {
                class_2338 nb = curr.method_10093(dir);

                // Limit Navigation radius
                if (Math.abs(nb.method_10263() - start.method_10263()) > MAX_RANGE_XZ ||
                    Math.abs(nb.method_10264() - start.method_10264()) > MAX_RANGE_Y ||
                    Math.abs(nb.method_10260() - start.method_10260()) > MAX_RANGE_XZ) {
                    continue;
                }

                if (!visited.contains(nb) && isPassable(mc, nb)) {
                    visited.add(nb);
                    parentMap.put(nb, curr);
                    queue.add(nb);
                }
            }
        }
    }

    /**
     * Air, states for which method_26225 is false and leaf-tagged states pass at once; any other
     * state is a wall when method_26234 holds for it, and a state whose check throws is also
     * treated as a wall.
     */
    private static boolean isPassable(class_310 mc, class_2338 pos) {
        class_2680 state = mc.field_1687.method_8320(pos);
        if (state.method_26215()) return true; // Air is always passable

        if (!state.method_26225()) return true; 
        if (state.method_26164(class_3481.field_15503)) return true; // All types of Leaves

        try {
            // Solid blocks are walls for the path
            if (state.method_26234(mc.field_1687, pos)) {
                return false;
            }
        } catch (Exception ignored) {
            return false;
        }
        return true;
    }

    public static synchronized PathResult findPath(class_243 sourcePos, class_243 listenerPos) {
        if (parentMap.isEmpty()) return null;

        class_2338 targetBlock = class_2338.method_49638(sourcePos);

        // Source not reached by BFS: fall back to a reached neighbour
        if (!parentMap.containsKey(targetBlock)) {
            // Lookup closest 3x3x3 coordinate
            class_2338 bestPassable = null;
            double bestDist = Double.MAX_VALUE;
            // The 27 offsets include diagonal neighbours; among the reached ones, the one whose
            // centre is nearest the exact source point wins, so a sound inside a wall snaps to the
            // open block beside it.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        class_2338 testPos = targetBlock.method_10069(dx, dy, dz);
                        if (parentMap.containsKey(testPos)) {
                            double d = testPos.method_46558().method_1022(sourcePos);
                            if (d < bestDist) {
                                bestDist = d;
                                bestPassable = testPos;
                            }
                        }
                    }
                }
            }
            if (bestPassable != null) {
                targetBlock = bestPassable;
            }
        }

        if (!parentMap.containsKey(targetBlock)) {
            return null; // Fully isolated sound source (no noise delivery)
        }

        // Backtrack route nodes
        List<class_2338> path = new ArrayList<>();
        class_2338 curr = targetBlock;
        while (curr != null) {
            path.add(curr);
            curr = parentMap.get(curr);
        }
        Collections.reverse(path);

        if (path.size() <= 1) {
            // Sound adjacent directly to the listener
            return new PathResult(sourcePos, (float) sourcePos.method_1022(listenerPos), 0);
        }

        // Determine direction of origin exit node
        class_2338 firstExit = path.get(Math.min(path.size() - 1, 2));
        class_243 exitDirVec = firstExit.method_46558().method_1020(listenerPos).method_1029(); // Unit vector

        // Path length from listener
        float pathDistance = 0.0f;
        // The length starts at the listener's exact position, adds centre-to-centre steps and ends
        // at the exact source, e.g. listener and source at block centres three blocks apart on one
        // axis give 1 + 1 + 1 + 0 = 3.
        class_243 prev = listenerPos;
        for (int i = 1; i < path.size(); i++) {
            class_243 nodePos = path.get(i).method_46558();
            pathDistance += (float) prev.method_1022(nodePos);
            prev = nodePos;
        }
        pathDistance += (float) prev.method_1022(sourcePos);

        // Corner threshold criteria for complex pathways
        int bends = 0;
        if (path.size() > 2) {
            class_243 lastDir = path.get(1).method_46558().method_1020(path.get(0).method_46558()).method_1029();
            for (int i = 2; i < path.size(); i++) {
                class_243 currentDir = path.get(i).method_46558().method_1020(path.get(i - 1).method_46558()).method_1029();
                // Consecutive steps are axis-aligned unit vectors, so their dot product is 1 going
                // straight and 0 on a 90 degree turn; every turn falls below 0.70 and counts as
                // one bend.
                if (currentDir.method_1026(lastDir) < 0.70) {
                    bends++;
                    lastDir = currentDir;
                }
            }
        }

        // Virtual source placed along the exit direction at the path distance
        class_243 virtualPos = listenerPos.method_1019(exitDirVec.method_1021(pathDistance));
        return new PathResult(virtualPos, pathDistance, bends);
    }

    public static class PathResult {
        public final class_243 virtualPos;
        public final float acousticDistance;
        public final int bends;

        public PathResult(class_243 virtualPos, float acousticDistance, int bends) {
            this.virtualPos = virtualPos;
            this.acousticDistance = acousticDistance;
            this.bends = bends;
        }
    }
}
