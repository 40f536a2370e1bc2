// Plain stand-in of the host (Minecraft), written from the mod's calls. Goal.
package net.minecraft;

import java.util.EnumSet;

public abstract class class_1352 {
    public abstract boolean method_6264();

    public void method_6269() {
    }

    public void method_6270() {
    }

    public void method_6268() {
    }

    public boolean method_38846() {
        return false;
    }

    /**
     * Ignores the controls, which Minecraft's Goal stores.
     */
    public void method_6265(EnumSet<class_4134> controls) {
    }

    public enum class_4134 {
        field_18405, field_18406, field_18407, field_18408
    }
}
