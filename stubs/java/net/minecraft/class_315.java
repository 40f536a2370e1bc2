// Plain stand-in of the host (Minecraft), written from the mod's calls. GameOptions: volume per sound category and the hidden-HUD flag.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_315 {
    public boolean field_1842;
    private final Map<class_3419, class_7172<Double>> volumes = new EnumMap<>(class_3419.class);

    public class_315() {
        for (class_3419 category : class_3419.values()) volumes.put(category, new class_7172<>("soundCategory." + category.getName(), 1.0));
    }

    public class_7172<Double> method_45578(class_3419 category) {
        return volumes.get(category);
    }

    public float method_1630(class_3419 category) {
        return method_45578(category).getValue().floatValue();
    }
}
