package ua.velvonor.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_310;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Darkness pass, drawn first in WorldRenderEvents.LAST. While darkness is on (the default), one
 * fullscreen pass with the darkness shader hides the world, so only what is drawn after it shows;
 * nothing is drawn when it is off.
 */
public class DarknessRenderer {
    /**
     * Process-wide, so the vision command can switch it without holding the renderer.
     */
    private static boolean darknessEnabled = true;

    private final ShaderManager shaderManager;

    /**
     * The darkness shader builds its fullscreen triangle from gl_VertexID, so the VAO holds no
     * buffers; the core profile only needs one bound to draw.
     */
    private int vao = -1;

    public DarknessRenderer(ShaderManager shaderManager) {
        this.shaderManager = shaderManager;
    }

    public static void setDarknessEnabled(boolean enabled) {
        darknessEnabled = enabled;
    }

    public static boolean isDarknessEnabled() {
        return darknessEnabled;
    }

    /**
     * Nothing is drawn while darkness is off, so the world shows as it is.
     */
    public void render(WorldRenderContext context) {
        if (!darknessEnabled) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        shaderManager.ensureInitialized();
        int program = shaderManager.getDarknessProgram();
        // A negative id means there is no darkness program, and the pass is skipped.
        if (program < 0) return;

        // Made on the first frame that draws and reused after that. -1 means it has not been made
        // yet.
        if (vao < 0) {
            vao = GL30.glGenVertexArrays();
        }

        // Saved before the pass changes them, so they can be put back afterwards.
        boolean wasDepth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean wasBlend = GL11.glIsEnabled(GL11.GL_BLEND);
        // With the depth test off, the triangle covers everything already drawn. With the depth
        // mask off, it leaves the depth buffer to what is drawn after it.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        shaderManager.useProgram(program);
        GL30.glBindVertexArray(vao);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
        GL30.glBindVertexArray(0);
        GL20.glUseProgram(0);

        // As in the other passes, depth writes are always turned back on and depth test and blend
        // return to their saved states.
        RenderSystem.depthMask(true);
        if (wasDepth) RenderSystem.enableDepthTest();
        if (!wasBlend) RenderSystem.disableBlend();
    }
}
