// Plain stand-in of the host (Minecraft), written from the mod's calls. DefaultAttributeContainer: the default attributes registered per entity type.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_5132 {
    private static final Map<class_1299<?>, Map<class_1320, Double>> DEFAULTS = new HashMap<>();

    public static void register(class_1299<?> type, class_5133 builder) {
        DEFAULTS.put(type, Map.copyOf(builder.values));
    }

    public static Map<class_1320, Double> defaults(class_1299<?> type) {
        Map<class_1320, Double> values = DEFAULTS.get(type);
        if (values == null) throw new IllegalStateException("No default attributes registered for " + class_7923.field_41177.getId(type));
        return values;
    }

    public static class class_5133 {
        private final Map<class_1320, Double> values = new LinkedHashMap<>();

        public class_5133 method_26868(class_1320 attribute, double value) {
            values.put(attribute, value);
            return this;
        }
    }
}
