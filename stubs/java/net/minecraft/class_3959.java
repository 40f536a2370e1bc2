// Plain stand-in of the host (Minecraft), written from the mod's calls. RaycastContext.
package net.minecraft;

public class class_3959 {
    final class_243 start, end;
    private final class_242 fluids;

    /**
     * Ignores shape and entity; Minecraft picks block shapes from them.
     */
    public class_3959(class_243 start, class_243 end, class_3960 shape, class_242 fluids, class_1297 entity) {
        this.start = start;
        this.end = end;
        this.fluids = fluids;
    }

    boolean stopsAt(class_2680 state) {
        return state.isSolid() || (fluids == class_242.field_1347 && !state.method_26227().method_15769());
    }

    public enum class_3960 {
        field_17558
    }

    public enum class_242 {
        field_1348, field_1347
    }
}
