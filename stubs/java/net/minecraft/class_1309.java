// Plain stand-in of the host (Minecraft), written from the mod's calls. LivingEntity: health from the registered default attributes, damage and death, status effects, plain physics.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private final Map<class_1320, Double> attributes;
    private final Map<class_1291, class_1293> effects = new HashMap<>();
    private float health;
    private class_2561 deathMessage;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        this.attributes = class_5132.defaults(type);
        this.health = (float) attribute(class_5134.field_23716);
    }

    public double attribute(class_1320 attribute) {
        return attributes.getOrDefault(attribute, attribute.fallback);
    }

    public float method_6032() { return health; }
    public void method_6033(float health) { this.health = Math.max(0f, Math.min((float) attribute(class_5134.field_23716), health)); }
    public class_2561 deathMessage() { return deathMessage; }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // The full amount is taken from health with no armour, resistance or invulnerability
        // ticks, unlike Minecraft.
        if (method_37908().method_8608() || !method_5805()) return false;
        method_6033(health - amount);
        if (health <= 0) onDeath(source);
        return true;
    }

    protected void onDeath(class_1282 source) {
        deathMessage = source.method_5506(this);
        // A dead player stays in the world; other entities are removed.
        if (!(this instanceof class_1657)) method_31472();
    }

    public boolean method_6092(class_1293 effect) {
        effects.put(effect.type(), effect);
        return true;
    }

    public class_1293 getEffect(class_1291 type) {
        return effects.get(type);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        effects.values().forEach(class_1293::tick);
        effects.values().removeIf(e -> e.duration() <= 0);
        tickMovement();
    }

    /** Gravity, movement with collision and friction. */
    protected void tickMovement() {
        class_243 v = method_18798();
        if (!isOnGround()) v = v.method_1031(0, -0.08, 0);
        method_18800(v.field_1352, v.field_1351, v.field_1350);
        move(v);
        v = method_18798();
        double friction = isOnGround() ? 0.546 : 0.91;
        method_18800(v.field_1352 * friction, v.field_1351 * 0.98, v.field_1350 * friction);
    }
}
