// Plain stand-in of the host (Minecraft), written from the mod's calls. WorldRenderer: draws the blocks near the camera as shaded cubes and each entity through its
// registered renderer, then fires WorldRenderEvents.LAST with the camera matrices.
package net.minecraft;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

public class class_761 {
    private static final int RANGE = 48;
    private static final String VERTEX = "#version 150\nin vec3 Position;\nin vec4 Color;\nuniform mat4 MVP;\nout vec4 vColor;\n"
            + "void main() { gl_Position = MVP * vec4(Position, 1.0); vColor = Color; }\n";
    private static final String FRAGMENT = "#version 150\nin vec4 vColor;\nout vec4 fragColor;\nvoid main() { fragColor = vColor; }\n";
    private final class_310 client;
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
    private int program = -1, vao, vbo;
    private FloatBuffer vertices = BufferUtils.createFloatBuffer(7 * 6 * 1024);

    record Context(Matrix4f positionMatrix, Matrix4f projectionMatrix) implements WorldRenderContext {
    }

    class_761(class_310 client) {
        this.client = client;
    }

    public void render(class_4184 camera, Matrix4f projection) {
        if (program < 0) init();
        class_243 cam = camera.method_19326();
        vertices.clear();
        class_2338 center = class_2338.method_49638(cam);
        for (Map.Entry<class_2338, class_2680> e : client.field_1687.blocks.all().entrySet()) {
            class_2338 p = e.getKey();
            if (e.getValue().method_26215() || Math.abs(p.method_10263() - center.method_10263()) > RANGE
                    || Math.abs(p.method_10264() - center.method_10264()) > RANGE || Math.abs(p.method_10260() - center.method_10260()) > RANGE) continue;
            int color = e.getValue().color();
            for (class_2350 face : class_2350.values()) {
                class_2680 next = client.field_1687.method_8320(p.method_10093(face));
                if (next.method_26225() && next.isSolid()) continue;
                face(p, face, color, cam);
            }
        }
        class_4587 matrices = new class_4587();
        class_4597 consumers = (texture, pose, x1, y1, z1, x2, y2, z2) -> cuboid(pose, x1, y1, z1, x2, y2, z2, 0xB0B0B0);
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity != client.field_1724) method_22977(entity, cam.field_1352, cam.field_1351, cam.field_1350, 1f, matrices, consumers);
        }
        vertices.flip();
        Matrix4f view = camera.rotation();
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL20.glUseProgram(program);
        GL20.glUniformMatrix4fv(GL20.glGetUniformLocation(program, "MVP"), false, new Matrix4f(projection).mul(view).get(new float[16]));
        GL30.glBindVertexArray(vao);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, vertices, GL15.GL_STREAM_DRAW);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, vertices.limit() / 7);
        GL30.glBindVertexArray(0);
        GL20.glUseProgram(0);
        WorldRenderEvents.LAST.invoker().onLast(new Context(view, projection));
    }

    @SuppressWarnings("unchecked")
    private void method_22977(class_1297 entity, double cameraX, double cameraY, double cameraZ, float tickDelta, class_4587 matrices, class_4597 consumers) {
        class_897<class_1297> renderer = (class_897<class_1297>) renderers.computeIfAbsent(entity.getType(), type -> {
            class_5617<?> factory = EntityRendererRegistry.get(type);
            return factory == null ? null : factory.create(new class_5617.class_5618());
        });
        if (renderer == null) return;
        matrices.push();
        matrices.translate(entity.method_23317() - cameraX, entity.method_23318() - cameraY, entity.method_23321() - cameraZ);
        renderer.render(entity, matrices, consumers);
        matrices.pop();
    }

    private void face(class_2338 p, class_2350 face, int color, class_243 cam) {
        class_2382 n = face.method_10163();
        float[] min = {p.method_10263(), p.method_10264(), p.method_10260()};
        float[] max = {min[0] + 1, min[1] + 1, min[2] + 1};
        int axis = n.method_10263() != 0 ? 0 : n.method_10264() != 0 ? 1 : 2;
        int sign = n.method_10263() + n.method_10264() + n.method_10260();
        float[] o = {(float) -cam.field_1352, (float) -cam.field_1351, (float) -cam.field_1350};
        quad(new Matrix4f().translate(o[0], o[1], o[2]), min, max, axis, sign, shade(color, axis, sign));
    }

    private void cuboid(Matrix4f pose, float x1, float y1, float z1, float x2, float y2, float z2, int color) {
        float[] min = {x1, y1, z1}, max = {x2, y2, z2};
        for (int axis = 0; axis < 3; axis++)
            for (int sign = -1; sign <= 1; sign += 2) quad(pose, min, max, axis, sign, shade(color, axis, sign));
    }

    private static int shade(int color, int axis, int sign) {
        float f = axis == 1 ? (sign > 0 ? 1f : 0.5f) : axis == 0 ? 0.6f : 0.8f;
        return ((int) (((color >> 16) & 0xFF) * f) << 16) | ((int) (((color >> 8) & 0xFF) * f) << 8) | (int) ((color & 0xFF) * f);
    }

    /** Two triangles on the face of the box [min, max] normal to the axis on the given side. */
    private void quad(Matrix4f pose, float[] min, float[] max, int axis, int sign, int color) {
        int u = (axis + 1) % 3, v = (axis + 2) % 3;
        float[][] corners = new float[4][3];
        float[][] uv = {{min[u], min[v]}, {max[u], min[v]}, {max[u], max[v]}, {min[u], max[v]}};
        for (int i = 0; i < 4; i++) {
            corners[i][axis] = sign > 0 ? max[axis] : min[axis];
            corners[i][u] = uv[i][0];
            corners[i][v] = uv[i][1];
        }
        if (vertices.remaining() < 6 * 7) {
            FloatBuffer bigger = BufferUtils.createFloatBuffer(vertices.capacity() * 2);
            vertices.flip();
            bigger.put(vertices);
            vertices = bigger;
        }
        for (int i : new int[]{0, 1, 2, 0, 2, 3}) {
            Vector3f p = pose.transformPosition(new Vector3f(corners[i][0], corners[i][1], corners[i][2]));
            vertices.put(p.x).put(p.y).put(p.z).put(((color >> 16) & 0xFF) / 255f).put(((color >> 8) & 0xFF) / 255f).put((color & 0xFF) / 255f).put(1f);
        }
    }

    private void init() {
        program = GL20.glCreateProgram();
        GL20.glAttachShader(program, shader(GL20.GL_VERTEX_SHADER, VERTEX));
        GL20.glAttachShader(program, shader(GL20.GL_FRAGMENT_SHADER, FRAGMENT));
        GL20.glBindAttribLocation(program, 0, "Position");
        GL20.glBindAttribLocation(program, 1, "Color");
        GL20.glLinkProgram(program);
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0) throw new IllegalStateException(GL20.glGetProgramInfoLog(program));
        vao = GL30.glGenVertexArrays();
        vbo = GL15.glGenBuffers();
        GL30.glBindVertexArray(vao);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
        GL20.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, 28, 0L);
        GL20.glEnableVertexAttribArray(0);
        GL20.glVertexAttribPointer(1, 4, GL11.GL_FLOAT, false, 28, 12L);
        GL20.glEnableVertexAttribArray(1);
        GL30.glBindVertexArray(0);
    }

    private static int shader(int type, String source) {
        int id = GL20.glCreateShader(type);
        GL20.glShaderSource(id, source);
        GL20.glCompileShader(id);
        if (GL20.glGetShaderi(id, GL20.GL_COMPILE_STATUS) == 0) throw new IllegalStateException(GL20.glGetShaderInfoLog(id));
        return id;
    }
}
