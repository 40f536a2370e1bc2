/*
 * Draws a screen-space refraction effect for each ScreamerEntity near the player, reusing one
 * six-vertex quad for every draw. Each frame, render collects the entities and projects a point
 * 0.9 above each one (taken relative to the camera) into screen UV. It sets per-entity uniforms on
 * the ShaderManager's refraction program and issues one draw per entity. The quad's VAO and VBO
 * are built lazily on the first frame that has an entity. Depth-test and blend state are saved
 * before drawing and restored afterwards.
 */
package ua.velvonor.client.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.FloatBuffer;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import ua.velvonor.common.entity.ScreamerEntity;

public class RefractionRenderer {
    private final ShaderManager shaderManager;

    private int vao = -1;
    private int vbo = -1;
    private boolean initialized = false;

    public RefractionRenderer(ShaderManager shaderManager) {
        this.shaderManager = shaderManager;
    }

    public void render(WorldRenderContext context) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        // Compiles every program on the first call, so it must run before getRefractionProgram.
        shaderManager.ensureInitialized();

        List<ScreamerEntity> entities = mc.field_1687.method_8390(
                ScreamerEntity.class,
                mc.field_1724.method_5829().method_1014(64.0),
                e -> true
        );

        // Returning here means no GL buffers are created until a frame actually has an entity.
        if (entities.isEmpty()) return;

        if (!initialized) {
            initQuad();
            initialized = true;
        }
        // initialized is set even if setup fails, so this guard (and not a retry) is what stops
        // drawing with no VAO.
        if (vao < 0) return;

        int program = shaderManager.getRefractionProgram();
        // -1 means the refraction program failed to load or link in ShaderManager.
        if (program < 0) return;

        class_243 cam = mc.field_1773.method_19418().method_19326();
        Matrix4f projection = new Matrix4f(context.projectionMatrix());
        Matrix4f position = new Matrix4f(context.positionMatrix());
        // JOML's mul post-multiplies, so position is applied first and projection second.
        Matrix4f mvp = new Matrix4f(projection).mul(position);

        boolean wasDepth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean wasBlend = GL11.glIsEnabled(GL11.GL_BLEND);

        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        shaderManager.useProgram(program);
        GlStateManager._activeTexture(GL13.GL_TEXTURE3);
        GlStateManager._bindTexture(IrisPipelineManager.getSceneColorTexture());
        // The sampler value must match the texture unit selected above; here that is unit 3, and
        // unit 4 below for depth.
        shaderManager.setUniform1i(program, "ScreenSampler", 3);

        GlStateManager._activeTexture(GL13.GL_TEXTURE4);
        GlStateManager._bindTexture(mc.method_1522().method_30278());
        shaderManager.setUniform1i(program, "DepthSampler", 4);

        float screenW = mc.method_22683().method_4489();
        float screenH = mc.method_22683().method_4506();
        shaderManager.setUniform1f(program, "ScreenSize", Math.max(screenW, screenH));
        // Seconds wrap every 1000, which keeps the float small enough to stay precise.
        shaderManager.setUniform1f(program, "Time", (float)((System.nanoTime() / 1e9) % 1000.0));
        shaderManager.setUniformMat4(program, "MVP", mvp);
        shaderManager.setUniformMat4(program, "ProjectionMatrix", projection);

        GL30.glBindVertexArray(vao);
        for (class_1297 entity : entities) {
            // Taken relative to cam, the same origin the position and mvp matrices are applied to.
            class_243 pos = entity.method_19538().method_1020(cam);
            float intensity = computeIntensity(mc, entity);

            Vector4f clipPos = new Vector4f(
                    (float)pos.field_1352,
                    (float)pos.field_1351 + 0.9f,
                    (float)pos.field_1350,
                    1.0f
            );
            mvp.transform(clipPos);
            // A w at or below zero means the point is at or behind the camera, and dividing by it
            // would mirror it onto the screen.
            if (clipPos.w <= 0.0f) continue;

            float ndcX = clipPos.x / clipPos.w;
            float ndcY = clipPos.y / clipPos.w;
            float uvX = ndcX * 0.5f + 0.5f;
            float uvY = ndcY * 0.5f + 0.5f;
            // This keeps entities up to 0.2 UV beyond each edge, so an effect near the border
            // still draws. For example, ndcX 1.3 gives uvX 1.15, which is kept.
            if (uvX < -0.2f || uvX > 1.2f || uvY < -0.2f || uvY > 1.2f) continue;

            Vector4f viewPos = new Vector4f(
                    (float)pos.field_1352,
                    (float)pos.field_1351 + 0.9f,
                    (float)pos.field_1350,
                    1.0f
            );
            position.transform(viewPos);
            // View space looks down negative z, so negating gives a positive distance in front of
            // the camera.
            float entityDepth = -viewPos.z;

            shaderManager.setUniform2f(program, "RefractCenterUV", uvX, uvY);
            shaderManager.setUniform1f(program, "Intensity", intensity);
            shaderManager.setUniform1f(program, "EntityDepth", entityDepth);

            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 6);
        }
        GL30.glBindVertexArray(0);

        GL20.glUseProgram(0);
        // Units 4 and 3 are unbound, then unit 0 is left active.
        GlStateManager._activeTexture(GL13.GL_TEXTURE4);
        GlStateManager._bindTexture(0);
        GlStateManager._activeTexture(GL13.GL_TEXTURE3);
        GlStateManager._bindTexture(0);
        GlStateManager._activeTexture(GL13.GL_TEXTURE0);

        // The depth mask is always set back to true, whatever it was before.
        RenderSystem.depthMask(true);
        if (wasDepth) RenderSystem.enableDepthTest();
        if (!wasBlend) RenderSystem.disableBlend();
    }

    private float computeIntensity(class_310 mc, class_1297 entity) {
        if (mc.field_1724 == null) return 0.3f;
        // The fade runs linearly over 32 units of dist. At dist 0 the result is 0.5, at dist 16 it
        // is 0.325, and from 32 onward it is 0.15.
        double dist = mc.field_1724.method_5739(entity);
        float fade = (float) Math.max(0.0, 1.0 - dist / 32.0);
        return 0.15f + 0.35f * fade;
    }

    private void initQuad() {
        // Each vertex holds five floats: a position from -1 to 1 on a z=0 plane, then two values
        // from 0 to 1. Two triangles cover the square.
        float[] vertices = {
                -1f, -1f, 0f, 0f, 0f,
                1f, -1f, 0f, 1f, 0f,
                1f, 1f, 0f, 1f, 1f,
                -1f, -1f, 0f, 0f, 0f,
                1f, 1f, 0f, 1f, 1f,
                -1f, 1f, 0f, 0f, 1f
        };

        FloatBuffer buf = BufferUtils.createFloatBuffer(vertices.length);
        buf.put(vertices).flip();

        vao = GL30.glGenVertexArrays();
        vbo = GL15.glGenBuffers();

        GL30.glBindVertexArray(vao);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, buf, GL15.GL_STATIC_DRAW);

        // The stride of 20 bytes is five floats. The second attribute starts 12 bytes in, after
        // the three position floats.
        GL20.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, 5 * 4, 0L);
        GL20.glEnableVertexAttribArray(0);

        GL20.glVertexAttribPointer(1, 2, GL11.GL_FLOAT, false, 5 * 4, 3L * 4);
        GL20.glEnableVertexAttribArray(1);

        GL30.glBindVertexArray(0);
    }
}
