// Plain stand-in of the host (Minecraft), written from the mod's calls. Entity: position, velocity, rotation, box and collision with full blocks.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    public int field_6012;
    public boolean field_5976;
    public boolean field_6037;
    private final class_1299<?> type;
    private final class_1937 world;
    private final class_5819 random = new class_5819(System.nanoTime());
    private class_243 pos = class_243.field_1353;
    private class_243 velocity = class_243.field_1353;
    private float yaw, pitch;
    private UUID uuid = UUID.randomUUID();
    private boolean removed, onGround, sprinting, sneaking;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public class_1299<?> getType() { return type; }
    public class_1937 method_37908() { return world; }
    public class_5819 method_59922() { return random; }
    public class_8109 method_48923() { return world.method_48963(); }
    public UUID method_5667() { return uuid; }
    public void setUuid(UUID uuid) { this.uuid = uuid; }

    public class_2561 method_5476() {
        class_2960 id = class_7923.field_41177.getId(type);
        return class_2561.method_43469("entity." + id.getNamespace() + "." + id.method_12832());
    }

    public class_243 method_19538() { return pos; }
    public double method_23317() { return pos.field_1352; }
    public double method_23318() { return pos.field_1351; }
    public double method_23321() { return pos.field_1350; }
    public void setPos(double x, double y, double z) { pos = new class_243(x, y, z); }
    public class_2338 method_24515() { return class_2338.method_49638(pos); }

    /**
     * This always reports standing, even while sneaking, whereas Minecraft tracks and updates the
     * pose.
     */
    public class_4050 method_18376() { return class_4050.field_18076; }
    public float method_18381(class_4050 pose) { return type.height * 0.85f; }
    public double method_23320() { return pos.field_1351 + method_18381(method_18376()); }
    public class_243 method_33571() { return new class_243(pos.field_1352, method_23320(), pos.field_1350); }

    public class_243 method_18798() { return velocity; }
    public void method_18800(double x, double y, double z) { velocity = new class_243(x, y, z); }

    public class_238 method_5829() {
        double w = type.width / 2;
        return new class_238(pos.field_1352 - w, pos.field_1351, pos.field_1350 - w, pos.field_1352 + w, pos.field_1351 + type.height, pos.field_1350 + w);
    }

    public double method_5707(class_243 v) { return pos.method_1025(v); }
    public double method_5858(class_1297 e) { return pos.method_1025(e.pos); }
    public float method_5739(class_1297 e) { return (float) pos.method_1022(e.pos); }

    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
    public void setRotation(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = Math.max(-90f, Math.min(90f, pitch));
    }

    public class_243 method_5828(float tickDelta) {
        double p = Math.toRadians(pitch), y = Math.toRadians(yaw);
        return new class_243(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    public void method_5872(double cursorDeltaX, double cursorDeltaY) {
        setRotation(yaw + (float) cursorDeltaX * 0.15f, pitch + (float) cursorDeltaY * 0.15f);
    }

    public boolean method_5624() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean method_5715() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public boolean isOnGround() { return onGround; }

    public boolean method_5869() {
        return !world.method_8316(class_2338.method_49638(method_33571())).method_15769();
    }

    public boolean method_5805() { return !removed; }
    public boolean method_31481() { return removed; }
    public void method_31472() { removed = true; }

    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    /**
     * This only counts age, while Minecraft's tick also runs the base tick for fire, fluids,
     * portals and more.
     */
    public void method_5773() {
        field_6012++;
    }

    /** Moves by the vector, stopping at solid blocks one axis at a time (y, x, z). */
    public void move(class_243 v) {
        // This clips y, then x, then z against whole solid block cubes with no step-up, whereas
        // Minecraft uses block collision shapes, steps up ledges and orders x and z by which is
        // larger.
        class_238 box = method_5829();
        double dy = clip(box, 1, v.field_1351);
        box = box.offset(0, dy, 0);
        double dx = clip(box, 0, v.field_1352);
        box = box.offset(dx, 0, 0);
        double dz = clip(box, 2, v.field_1350);
        field_5976 = dx != v.field_1352 || dz != v.field_1350;
        onGround = v.field_1351 < 0 && dy != v.field_1351;
        if (dy != v.field_1351) velocity = new class_243(velocity.field_1352, 0, velocity.field_1350);
        pos = pos.method_1031(dx, dy, dz);
    }

    private double clip(class_238 box, int axis, double d) {
        if (d == 0) return 0;
        class_238 swept = box.stretch(axis, d);
        for (int x = (int) Math.floor(swept.minX); x < Math.ceil(swept.maxX); x++)
            for (int y = (int) Math.floor(swept.minY); y < Math.ceil(swept.maxY); y++)
                for (int z = (int) Math.floor(swept.minZ); z < Math.ceil(swept.maxZ); z++) {
                    class_2338 p = new class_2338(x, y, z);
                    if (!world.method_8320(p).isSolid()) continue;
                    class_238 b = new class_238(p);
                    if (d > 0 && b.min(axis) >= box.max(axis) - 1e-7) d = Math.min(d, b.min(axis) - box.max(axis));
                    else if (d < 0 && b.max(axis) <= box.min(axis) + 1e-7) d = Math.max(d, b.max(axis) - box.min(axis));
                }
        return d;
    }
}
