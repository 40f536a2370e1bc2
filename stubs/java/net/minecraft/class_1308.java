// Plain stand-in of the host (Minecraft), written from the mod's calls. MobEntity: navigation, look control, target; the AI runs on the server before movement.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    private final class_1408 navigation;
    private final class_1330 lookControl = new class_1330(this);
    private class_1309 target;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        this.navigation = method_5965(world);
        if (!world.method_8608()) method_5959();
    }

    protected class_1408 method_5965(class_1937 world) {
        return new class_1409(this, world);
    }

    protected void method_5959() {
    }

    public class_1408 method_5942() { return navigation; }
    public class_1330 method_5988() { return lookControl; }
    public class_1309 method_5968() { return target; }
    public void method_5980(class_1309 target) { this.target = target; }

    public boolean method_6121(class_1297 target) {
        return target.method_5643(method_48923().method_48812(this), (float) attribute(class_5134.field_23721));
    }

    @Override
    protected void tickMovement() {
        if (!method_37908().method_8608()) navigation.tick();
        super.tickMovement();
    }
}
