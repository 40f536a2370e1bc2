// Plain stand-in of the host (Minecraft), written from the mod's calls. SpriteProvider.
package net.minecraft;

public interface class_4002 {
    class_1058 getSprite(int age, int maxAge);
}
