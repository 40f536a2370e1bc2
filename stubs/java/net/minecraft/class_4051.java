// Plain stand-in of the host (Minecraft), written from the mod's calls. TargetPredicate.
package net.minecraft;

public class class_4051 {
    public static final class_4051 field_18092 = new class_4051();

    /**
     * This stub checks only that the target is another living entity. Minecraft also tests range,
     * line of sight and whether the target can be attacked.
     */
    public boolean test(class_1309 tester, class_1309 target) {
        return target != tester && target.method_5805();
    }
}
