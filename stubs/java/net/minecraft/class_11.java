// Plain stand-in of the host (Minecraft), written from the mod's calls. Path: the target block and how near counts as reached.
package net.minecraft;

public class class_11 {
    public final class_2338 target;
    final int reach;

    class_11(class_2338 target, int reach) {
        this.target = target;
        this.reach = reach;
    }
}
