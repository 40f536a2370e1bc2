package ua.velvonor.client.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.FloatBuffer;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_6367;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import ua.velvonor.common.entity.ScreamerEntity;

/**
 * Glitch post-effect renderer.
 * Once activated, draws a fullscreen glitch pass for DURATION seconds
 * at full intensity, fading out linearly over the last FADE_OUT seconds.
 */
public class GlitchRenderer {

    private static final float DURATION = 5.0f;
    private static final float RAMP_UP = 0.3f;
    private static final float FADE_OUT = 0.5f;

    private final ShaderManager shaderManager;

    private int vao = -1;
    private int vbo = -1;
    private boolean initialized = false;

    private boolean active = false;
    private long activateTime = 0;
    private ScreamerEntity screamerEntity = null;
    private class_243 fallbackScreamPos = null;

    // Glitch framebuffer copy for sampling
    private class_276 glitchCopy = null;
    private int prevW = 0, prevH = 0;

    public GlitchRenderer(ShaderManager shaderManager) {
        this.shaderManager = shaderManager;
    }

    /**
     * Activate the glitch effect without an origin.
     */
    public void activate() {
        activate((ScreamerEntity) null);
    }

    /**
     * Activate the glitch effect following a screamer entity.
     */
    public void activate(ScreamerEntity screamer) {
        this.active = true;
        this.activateTime = System.nanoTime();
        this.screamerEntity = screamer;
        this.fallbackScreamPos = null;
        this.currentIntensity = 1f;
        this.currentElapsed = 0f;
        // The origin is set at once, so the echolocation renderer can read it before the first
        // glitch frame. A null screamer gives the zero vector.
        this.currentScreamOrigin = screamer != null ? screamer.method_19538() : class_243.field_1353;
    }

    /**
     * Activate the glitch effect from a specific origin point.
     */
    public void activate(class_243 fallbackPos) {
        this.active = true;
        this.activateTime = System.nanoTime();
        this.screamerEntity = null;
        this.fallbackScreamPos = fallbackPos;
        this.currentIntensity = 1f;
        this.currentElapsed = 0f;
        // A null position gives the zero vector as origin. Later frames then keep that origin,
        // because there is neither an entity nor a fallback to follow.
        this.currentScreamOrigin = fallbackPos != null ? fallbackPos : class_243.field_1353;
    }

    private float currentIntensity = 0f;
    private float currentElapsed = 0f;
    private class_243 currentScreamOrigin = class_243.field_1353;

    public boolean isActive() {
        return active;
    }

    /** Current glitch intensity (0-1) for use by other renderers */
    public float getIntensity() {
        return currentIntensity;
    }

    /** Current elapsed time */
    public float getElapsed() {
        return currentElapsed;
    }

    /** Last known scream origin in world coordinates */
    public class_243 getScreamOrigin() {
        return currentScreamOrigin;
    }

    /**
     * Render the glitch effect as a fullscreen post-processing pass.
     */
    public void render(WorldRenderContext context) {
        if (!active) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        shaderManager.ensureInitialized();

        // Calculate elapsed time
        float elapsed = (System.nanoTime() - activateTime) / 1_000_000_000f;

        // When the effect ends, state is cleared and the copy framebuffer is freed. After that,
        // getIntensity returns 0 and isActive returns false.
        if (elapsed >= DURATION) {
            active = false;
            screamerEntity = null;
            fallbackScreamPos = null;
            currentIntensity = 0f;
            currentElapsed = 0f;
            if (glitchCopy != null) {
                glitchCopy.method_1238();
                glitchCopy = null;
            }
            return;
        }

        // Full strength, then a linear fade-out over the last FADE_OUT seconds
        float strength;
        if (elapsed > DURATION - FADE_OUT) {
            // The fade is linear over the last FADE_OUT seconds: at 4.75 s of 5.0 s, strength is
            // (5.0-4.75)/0.5 = 0.5. RAMP_UP is never read.
            strength = (DURATION - elapsed) / FADE_OUT;
        } else {
            strength = 1f;
        }

        // Store for other renderers to use
        currentIntensity = strength;
        currentElapsed = elapsed;

        // Follow the screamer while it is alive, otherwise use the fallback position
        class_243 targetPos = null;
        if (screamerEntity != null && screamerEntity.method_5805()) {
            targetPos = screamerEntity.method_19538();
        } else if (fallbackScreamPos != null) {
            targetPos = fallbackScreamPos;
        }
        // When the screamer has died and there is no fallback, the last known origin is kept
        // instead of being reset.
        if (targetPos != null) {
            currentScreamOrigin = targetPos;
        }

        // Copy the framebuffer for sampling
        class_276 src = mc.method_1522();
        int w = src.field_1482, h = src.field_1481;

        // The copy is built again on a size change, since the blit uses the same rectangle for
        // source and destination.
        if (glitchCopy == null || w != prevW || h != prevH) {
            if (glitchCopy != null) glitchCopy.method_1238();
            glitchCopy = new class_6367(w, h, true, false);
            prevW = w;
            prevH = h;
        }

        // Blit framebuffer to copy
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, src.field_1476);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, glitchCopy.field_1476);
        GL30.glBlitFramebuffer(0, 0, w, h, 0, 0, w, h,
                GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);

        // Rebind the source framebuffer for drawing
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, src.field_1476);
        GL11.glViewport(0, 0, w, h);

        // Calculate Scream Position Uniform
        class_243 cam = mc.field_1773.method_19418().method_19326();

        float uvX = 0.5f;
        float uvY = 0.5f;
        float dist = 99999f;

        if (targetPos != null) {
            class_243 rel = targetPos.method_1020(cam);
            // The target is raised one block above the entity position. The point is relative to
            // the camera, which is what positionMatrix expects.
            Vector4f viewPos = new Vector4f((float) rel.field_1352, (float) rel.field_1351 + 1.0f, (float) rel.field_1350, 1.0f);

            Matrix4f currentModelView = new Matrix4f(context.positionMatrix());
            currentModelView.transform(viewPos);

            // In view space the camera looks down -Z, so the negated z gives the distance in front
            // of the camera. It stays at 99999 when there is no target.
            dist = -viewPos.z;

            Vector4f clip = new Vector4f(viewPos);
            Matrix4f currentProj = new Matrix4f(context.projectionMatrix());
            currentProj.transform(clip);

            // Only project to screen space when the point is in front of the camera
            if (clip.w > 0) {
                uvX = (clip.x / clip.w) * 0.5f + 0.5f;
                uvY = (clip.y / clip.w) * 0.5f + 0.5f;
            }
        }

        // Lazy-init quad VAO
        if (!initialized) {
            initQuad();
            initialized = true;
        }

        // The quad is built lazily on the first active frame, after the framebuffer copy, so the
        // copy exists even if the draw returns here.
        if (vao < 0) return; // GL resources not yet created

        int program = shaderManager.getGlitchProgram();
        if (program < 0) return;

        // Set GL state directly
        boolean wasDepth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean wasBlend = GL11.glIsEnabled(GL11.GL_BLEND);
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        // This pass uses ordinary alpha blending, while the spark pass uses additive blending.
        RenderSystem.defaultBlendFunc();

        shaderManager.useProgram(program);

        // Bind the framebuffer copy texture to TEXTURE3
        GlStateManager._activeTexture(GL13.GL_TEXTURE3);
        GlStateManager._bindTexture(glitchCopy.method_30277());
        shaderManager.setUniform1i(program, "ScreenSampler", 3);

        // Bind Depth Texture to TEXTURE4
        GlStateManager._activeTexture(GL13.GL_TEXTURE4);
        GlStateManager._bindTexture(glitchCopy.method_30278());
        shaderManager.setUniform1i(program, "DepthSampler", 4);

        // Set shader uniforms
        shaderManager.setUniform1f(program, "Time", elapsed);
        shaderManager.setUniform1f(program, "Intensity", strength);
        shaderManager.setUniform2f(program, "ScreamerCenterUV", uvX, uvY);
        shaderManager.setUniform1f(program, "ScreamerDepth", dist);
        shaderManager.setUniform2f(program, "ScreenSize", w, h);

        // Pass projection matrix so the shader can reverse-project depth -> 3D view space
        shaderManager.setUniformMat4(program, "ProjectionMatrix", new Matrix4f(context.projectionMatrix()));

        // Draw fullscreen quad
        GL30.glBindVertexArray(vao);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 6);
        GL30.glBindVertexArray(0);

        // Unbind shader program and textures
        GL20.glUseProgram(0);
        GlStateManager._activeTexture(GL13.GL_TEXTURE4);
        GlStateManager._bindTexture(0);
        GlStateManager._activeTexture(GL13.GL_TEXTURE3);
        GlStateManager._bindTexture(0);
        GlStateManager._activeTexture(GL13.GL_TEXTURE0);

        // Depth writes are always turned back on, and depth test and blend go back to their saved
        // states.
        RenderSystem.depthMask(true);
        if (wasDepth) RenderSystem.enableDepthTest();
        if (!wasBlend) RenderSystem.disableBlend();
    }

    private void initQuad() {
        float[] vertices = {
            // X,  Y,   Z,    U,    V
            -1f, -1f,  0f,  0f,   0f,
             1f, -1f,  0f,  1f,   0f,
             1f,  1f,  0f,  1f,   1f,
            -1f, -1f,  0f,  0f,   0f,
             1f,  1f,  0f,  1f,   1f,
            -1f,  1f,  0f,  0f,   1f,
        };

        FloatBuffer buf = BufferUtils.createFloatBuffer(vertices.length);
        buf.put(vertices).flip();

        vao = GL30.glGenVertexArrays();
        vbo = GL15.glGenBuffers();

        GL30.glBindVertexArray(vao);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, buf, GL15.GL_STATIC_DRAW);

        GL20.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, 5 * 4, 0L);
        GL20.glEnableVertexAttribArray(0);
        GL20.glVertexAttribPointer(1, 2, GL11.GL_FLOAT, false, 5 * 4, 3L * 4);
        GL20.glEnableVertexAttribArray(1);

        GL30.glBindVertexArray(0);
    }
}
