// Plain stand-in of the host (Minecraft), written from the mod's calls. PlayerEntity.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    private final String name;
    private final class_1796 cooldowns = new class_1796();
    private class_1799 mainHand = class_1799.EMPTY;

    protected class_1657(class_1937 world, String name) {
        super(class_1299.field_6097, world);
        this.name = name;
    }

    @Override
    public class_2561 method_5476() { return class_2561.method_43470(name); }
    public String getName() { return name; }
    @Override
    public float method_18381(class_4050 pose) { return 1.62f; }

    public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5808 ? mainHand : class_1799.EMPTY; }
    public void setMainHand(class_1799 stack) { mainHand = stack; }
    public class_1796 method_7357() { return cooldowns; }
    /**
     * Always false in this stub, unlike Minecraft, where a player in spectator mode gives true.
     */
    public boolean method_7325() { return false; }

    public void method_7353(class_2561 message, boolean overlay) {
    }

    public void method_7324(class_1297 target) {
        target.method_5643(method_48923().playerAttack(this), (float) attribute(class_5134.field_23721));
    }

    @Override
    public void method_5773() {
        cooldowns.tick();
        super.method_5773();
    }
}
