// Plain stand-in of the host (Minecraft), written from the mod's calls. BakedModel.
package net.minecraft;

public interface class_1087 {
    class_1058 method_4711();
}
