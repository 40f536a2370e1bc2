// Plain stand-in of the host (Minecraft), written from the mod's calls. WorldRenderer: draws the blocks near the camera as shaded cubes and each entity through its
// registered renderer with the texture it names (loaded from the classpath), then fires WorldRenderEvents.LAST with the
// camera matrices.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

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
    private static final String VERTEX = "#version 150\nin vec3 Position;\nin vec4 Color;\nin vec2 UV;\nuniform mat4 MVP;\nout vec4 vColor;\nout vec2 vUV;\n"
            + "void main() { gl_Position = MVP * vec4(Position, 1.0); vColor = Color; vUV = UV; }\n";
    private static final String FRAGMENT = "#version 150\nin vec4 vColor;\nin vec2 vUV;\nuniform sampler2D Sampler;\nout vec4 fragColor;\n"
            + "void main() { fragColor = vColor * texture(Sampler, vUV); }\n";
    private static final int FLOATS = 9;
    private final class_310 client;
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
    private final Map<class_2960, Integer> textures = new HashMap<>();
    private class_5617.class_5618 context;
    private int program = -1, vao, vbo, white;
    private FloatBuffer vertices = BufferUtils.createFloatBuffer(FLOATS * 6 * 1024);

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
        // Every non-air block within 48 blocks of the camera on each axis becomes a flat-colored,
        // shaded cube, with faces against opaque solid neighbors skipped; the host draws textured
        // block models from chunk meshes instead.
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
        Matrix4f view = camera.rotation();
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL20.glUseProgram(program);
        GL20.glUniformMatrix4fv(GL20.glGetUniformLocation(program, "MVP"), false, new Matrix4f(projection).mul(view).get(new float[16]));
        GL30.glBindVertexArray(vao);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
        draw(white);
        class_4587 matrices = new class_4587();
        class_4597 consumers = (texture, pose, x1, y1, z1, x2, y2, z2) -> {
            vertices.clear();
            cuboid(pose, x1, y1, z1, x2, y2, z2, 0xFFFFFF);
            draw(textures.computeIfAbsent(texture, class_761::loadTexture));
        };
        for (class_1297 entity : client.field_1687.method_18112()) {
            // The tick delta is fixed at 1 here; the host passes the frame's partial tick, so
            // entity motion between ticks is not interpolated.
            if (entity != client.field_1724) method_22977(entity, cam.field_1352, cam.field_1351, cam.field_1350, 1f, matrices, consumers);
        }
        GL30.glBindVertexArray(0);
        GL20.glUseProgram(0);
        // The context carries only the two matrices; Fabric's WorldRenderContext also gives the
        // camera, tick counter, world and more.
        WorldRenderEvents.LAST.invoker().onLast(new Context(view, projection));
    }

    @SuppressWarnings("unchecked")
    private void method_22977(class_1297 entity, double cameraX, double cameraY, double cameraZ, float tickDelta, class_4587 matrices, class_4597 consumers) {
        class_897<class_1297> renderer = (class_897<class_1297>) renderers.computeIfAbsent(entity.getType(), type -> {
            class_5617<?> factory = EntityRendererRegistry.get(type);
            return factory == null ? null : factory.create(context);
        });
        if (renderer == null) return;
        matrices.push();
        matrices.translate(entity.method_23317() - cameraX, entity.method_23318() - cameraY, entity.method_23321() - cameraZ);
        renderer.render(entity, matrices, consumers);
        matrices.pop();
    }

    private void draw(int texture) {
        vertices.flip();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, vertices, GL15.GL_STREAM_DRAW);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, vertices.limit() / FLOATS);
    }

    /** The texture at assets/<namespace>/<path> on the classpath; a magenta and black check where it is missing. */
    private static int loadTexture(class_2960 id) {
        BufferedImage image;
        try (InputStream in = class_761.class.getResourceAsStream("/assets/" + id.getNamespace() + "/" + id.method_12832())) {
            image = ImageIO.read(in);
        } catch (Exception e) {
            System.err.println("[host] Missing texture " + id + ": " + e);
            image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, 2, 2, new int[]{0xFFF800F8, 0xFF000000, 0xFF000000, 0xFFF800F8}, 0, 2);
        }
        return upload(image);
    }

    private static int upload(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        ByteBuffer pixels = BufferUtils.createByteBuffer(w * h * 4);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int argb = image.getRGB(x, y);
                pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
            }
        pixels.flip();
        int id = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, w, h, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        return id;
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
        float[][] texture = {{0, 1}, {1, 1}, {1, 0}, {0, 0}};
        for (int i = 0; i < 4; i++) {
            corners[i][axis] = sign > 0 ? max[axis] : min[axis];
            corners[i][u] = uv[i][0];
            corners[i][v] = uv[i][1];
        }
        if (vertices.remaining() < 6 * FLOATS) {
            FloatBuffer bigger = BufferUtils.createFloatBuffer(vertices.capacity() * 2);
            vertices.flip();
            bigger.put(vertices);
            vertices = bigger;
        }
        for (int i : new int[]{0, 1, 2, 0, 2, 3}) {
            Vector3f p = pose.transformPosition(new Vector3f(corners[i][0], corners[i][1], corners[i][2]));
            vertices.put(p.x).put(p.y).put(p.z).put(((color >> 16) & 0xFF) / 255f).put(((color >> 8) & 0xFF) / 255f).put((color & 0xFF) / 255f).put(1f)
                    .put(texture[i][0]).put(texture[i][1]);
        }
    }

    private void init() {
        program = GL20.glCreateProgram();
        GL20.glAttachShader(program, shader(GL20.GL_VERTEX_SHADER, VERTEX));
        GL20.glAttachShader(program, shader(GL20.GL_FRAGMENT_SHADER, FRAGMENT));
        GL20.glBindAttribLocation(program, 0, "Position");
        GL20.glBindAttribLocation(program, 1, "Color");
        GL20.glBindAttribLocation(program, 2, "UV");
        GL20.glLinkProgram(program);
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0) throw new IllegalStateException(GL20.glGetProgramInfoLog(program));
        vao = GL30.glGenVertexArrays();
        vbo = GL15.glGenBuffers();
        GL30.glBindVertexArray(vao);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
        GL20.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, FLOATS * 4, 0L);
        GL20.glEnableVertexAttribArray(0);
        GL20.glVertexAttribPointer(1, 4, GL11.GL_FLOAT, false, FLOATS * 4, 12L);
        GL20.glEnableVertexAttribArray(1);
        GL20.glVertexAttribPointer(2, 2, GL11.GL_FLOAT, false, FLOATS * 4, 28L);
        GL20.glEnableVertexAttribArray(2);
        GL30.glBindVertexArray(0);
        BufferedImage blank = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        blank.setRGB(0, 0, 0xFFFFFFFF);
        white = upload(blank);
        context = new class_5617.class_5618();
    }

    private static int shader(int type, String source) {
        int id = GL20.glCreateShader(type);
        GL20.glShaderSource(id, source);
        GL20.glCompileShader(id);
        if (GL20.glGetShaderi(id, GL20.GL_COMPILE_STATUS) == 0) throw new IllegalStateException(GL20.glGetShaderInfoLog(id));
        return id;
    }
}
