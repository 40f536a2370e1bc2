// Plain stand-in of the host (Minecraft), written from the mod's calls. ServerWorldAccess.
package net.minecraft;

public interface class_5425 {
    class_3218 method_8410();
}
