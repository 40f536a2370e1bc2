// Plain stand-in of the host (Minecraft), written from the mod's calls. SpriteBillboardParticle, with the particle fields it inherits: ages each tick.
package net.minecraft;

public abstract class class_4003 {
    protected final class_638 world;
    protected double field_3874, field_3854, field_3871;
    protected int field_3866, field_3847 = 20;
    protected float field_3841 = 1f, field_3861 = 1f, field_3842 = 1f, field_3859 = 1f, field_17867 = 0.1f;
    protected class_1058 sprite;

    protected class_4003(class_638 world, double x, double y, double z) {
        this.world = world;
        this.field_3874 = x;
        this.field_3854 = y;
        this.field_3871 = z;
    }

    /**
     * This stub only ages the particle. Minecraft's tick also moves it and removes it once it
     * passes its maximum age.
     */
    public void method_3070() {
        field_3866++;
    }

    public abstract class_3999 method_18122();

    public void method_18140(class_4002 provider) {
        sprite = provider.getSprite(field_3866, field_3847);
    }
}
