// Plain stand-in of the host (Minecraft), written from the mod's calls. GlStateManager.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

public final class GlStateManager {
    public static void _activeTexture(int unit) { GL13.glActiveTexture(unit); }
    public static void _bindTexture(int texture) { GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture); }
}
