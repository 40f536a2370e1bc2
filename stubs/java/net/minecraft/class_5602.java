// Plain stand-in of the host (Minecraft), written from the mod's calls. EntityModelLayers: the vanilla layers the host bakes itself.
package net.minecraft;

import java.util.Map;

public class class_5602 {
    public static final class_5601 field_27577 = new class_5601(class_2960.method_60655("minecraft", "player"), "main");

    static final Map<class_5601, class_5607> VANILLA = Map.of(field_27577, class_5607.method_32110(class_591.method_32028(class_5605.field_27715, false), 64, 64));
}
