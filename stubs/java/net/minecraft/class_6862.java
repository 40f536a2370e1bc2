// Plain stand-in of the host (Minecraft), written from the mod's calls. TagKey.
package net.minecraft;

public final class class_6862<T> {
    public final class_2960 id;

    /**
     * Namespace always minecraft; no registry.
     */
    class_6862(String path) {
        this.id = class_2960.method_60655("minecraft", path);
    }
}
