// Plain stand-in of the host (Minecraft), written from the mod's calls. EntityNavigation: a straight path to the target block, followed at the mob's speed.
package net.minecraft;

public abstract class class_1408 {
    protected final class_1308 field_6684;
    protected final class_1937 world;
    private class_11 path;
    private double speed;

    protected class_1408(class_1308 entity, class_1937 world) {
        this.field_6684 = entity;
        this.world = world;
    }

    /**
     * Always returns a straight one-node path and never null, with no pathfinding; in Minecraft
     * this search runs the pathfinder and can return null, so method_6337 can fail there.
     */
    public class_11 method_6348(class_2338 target, int distance) {
        return new class_11(target, distance);
    }

    public boolean method_6337(double x, double y, double z, double speed) {
        class_11 found = method_6348(class_2338.method_49638(new class_243(x, y, z)), 1);
        this.path = found;
        this.speed = speed;
        return found != null;
    }

    public void method_6340() {
        path = null;
    }

    public boolean method_23966() {
        return path != null;
    }

    /** Sets the mob's horizontal velocity toward the path's target. */
    protected void method_6360() {
        class_243 target = path.target.method_46558();
        class_243 to = new class_243(target.field_1352 - field_6684.method_23317(), 0, target.field_1350 - field_6684.method_23321());
        class_243 step = to.method_1029().method_1021(speed * field_6684.attribute(class_5134.field_23719));
        field_6684.method_18800(step.field_1352, field_6684.method_18798().field_1351, step.field_1350);
    }

    void tick() {
        if (path == null) return;
        method_6360();
        class_243 target = path.target.method_46558();
        double dx = target.field_1352 - field_6684.method_23317(), dz = target.field_1350 - field_6684.method_23321();
        if (Math.sqrt(dx * dx + dz * dz) <= Math.max(0.5, path.reach) && Math.abs(path.target.method_10264() - field_6684.method_23318()) < 2) path = null;
    }
}
