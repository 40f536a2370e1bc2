// Plain stand-in of the host (Minecraft), written from the mod's calls. Block.
package net.minecraft;

public class class_2248 extends class_4970 {
    private final class_2680 defaultState = new class_2680(this);
    private String translationKey;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    /** block.namespace.path, from the registry id. */
    public String method_9539() {
        if (translationKey == null) {
            class_2960 id = class_7923.field_41175.getId(this);
            translationKey = "block." + id.getNamespace() + "." + id.method_12832().replace('/', '.');
        }
        return translationKey;
    }
}
