// Plain stand-in of the host (Minecraft), written from the mod's calls. ItemStack.
package net.minecraft;

public class class_1799 {
    public static final class_1799 EMPTY = new class_1799(new class_1792(new class_1792.class_1793()), 0);
    private final class_1792 item;

    /**
     * Count is dropped.
     */
    public class_1799(class_1792 item, int count) {
        this.item = item;
    }

    public class_1792 method_7909() { return item; }
}
