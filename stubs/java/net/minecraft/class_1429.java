// Plain stand-in of the host (Minecraft), written from the mod's calls. AnimalEntity.
package net.minecraft;

public abstract class class_1429 extends class_1308 {
    protected class_1429(class_1299<? extends class_1429> type, class_1937 world) {
        super(type, world);
    }
}
