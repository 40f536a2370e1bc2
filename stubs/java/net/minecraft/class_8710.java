// Plain stand-in of the host (Minecraft), written from the mod's calls. CustomPayload with its Id.
package net.minecraft;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    record class_9154<T extends class_8710>(class_2960 id) {
    }
}
