// Plain stand-in of the host (Minecraft), written from the mod's calls. RegistryWrapper.
package net.minecraft;

public interface class_7225 {
    interface class_7874 {
    }
}
