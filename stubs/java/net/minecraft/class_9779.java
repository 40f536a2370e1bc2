// Plain stand-in of the host (Minecraft), written from the mod's calls. RenderTickCounter.
package net.minecraft;

public class class_9779 {
    public final float tickDelta;

    public class_9779(float tickDelta) {
        this.tickDelta = tickDelta;
    }
}
