// Plain stand-in of the host (Minecraft), written from the mod's calls. ActiveTargetGoal: picks the nearest living entity of a class within the follow range.
package net.minecraft;

import java.util.EnumSet;

public class class_1400<T extends class_1309> extends class_1352 {
    protected final class_1308 field_6660;
    private final Class<T> targetClass;
    protected class_1309 field_6644;

    /**
     * checkVisibility is ignored here, unlike Minecraft, which requires sight when true.
     */
    public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility) {
        this.field_6660 = mob;
        this.targetClass = targetClass;
        method_6265(EnumSet.of(class_1352.class_4134.field_18408));
    }

    @Override
    public boolean method_6264() {
        double range = field_6660.attribute(class_5134.field_23717);
        field_6644 = field_6660.method_37908().method_21726(targetClass, class_4051.field_18092, field_6660,
                field_6660.method_23317(), field_6660.method_23320(), field_6660.method_23321(), field_6660.method_5829().method_1014(range));
        return field_6644 != null;
    }

    @Override
    public void method_6269() {
        field_6660.method_5980(field_6644);
    }
}
