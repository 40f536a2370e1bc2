// Plain stand-in of the host (Minecraft), written from the mod's calls. SoundInstance.
package net.minecraft;

public interface class_1113 {
    class_2960 method_4775();
    class_3419 method_4774();
    double method_4784();
    double method_4779();
    double method_4778();
    boolean method_4787();
    float getVolume();
    float getPitch();
}
