package ua.velvonor.client.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_6367;

import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL32;

import ua.velvonor.client.ResonanceClient;
import ua.velvonor.client.audio.SoundWaveManager;
import ua.velvonor.config.ResonanceConfig;

/**
 * Spark-based echolocation renderer.
 * Packs spark data into a VBO (9 floats per vertex) for GPU shader consumption.
 *
 * Supports configurable buffer size up to 1,125,000 points.
 * VBO layout: [posX, posY, posZ, colR, colG, colB, size, shapeType, spawnTime] per vertex.
 */
public class EcholocationRenderer {

    private static final float WAVE_SPEED = 20f;
    private static final float MAX_RADIUS = 20f;
    private static final float SCREAM_RADIUS = 5f;

    // Maximum buffer size: 1.125M points × 36 bytes = ~40.5 MB
    public static final int MAX_POINTS = 1_125_000;

    // 9 floats per spark: pos(3) + color(3) + size(1) + shapeType(1) + spawnTime(1)
    private static final int SPARK_FLOATS_PER_VERTEX = 9;

    private static final long GHOST_DURATION_MS = 90000L;

    private final ShaderManager shaderManager;

    // Post-effect quad VAO/VBO
    private int quadVao = -1;
    private int quadVbo = -1;

    // Sparks VBO (VAO)
    private int sparkVao = -1;
    private int sparkVbo = -1;

    // Scene copy framebuffer (for depth sampling in the sparks shader)
    private class_276 sceneCopy;

    private boolean initialized = false;
    private int prevW, prevH;

    // Ring buffer write index — tracks where the next batch should be written in the VBO
    private int writeIndex = 0;

    private Matrix4f lastProjectionMatrix;
    private Matrix4f lastPositionMatrix;

    private final long rendererStartTime = System.currentTimeMillis();
    private long lastFrameTime = System.currentTimeMillis();

    // Time vector that ONLY accumulates while the game is actually running (not paused); volatile,
    // as uploadSparks reads it from any thread
    private volatile double activeRenderTime = 0.0;

    // Pending upload queue — may be filled from other threads, consumed on the render thread in FIFO order.
    private final ConcurrentLinkedQueue<PendingUpload> pendingUploads =
        new ConcurrentLinkedQueue<>();

    private static class PendingUpload {
        final List<SoundWaveManager.SparkPoint> points;
        final float amplitude;
        final double uploadTimeSec;
        PendingUpload(List<SoundWaveManager.SparkPoint> points, float amplitude, double uploadTimeSec) {
            this.points = points; this.amplitude = amplitude; this.uploadTimeSec = uploadTimeSec;
        }
    }

    // Block color table (RGB 0-255)
    private static final Map<String, int[]> BLOCK_COLORS = new HashMap<>();
    static {
        BLOCK_COLORS.put("stone",     new int[]{128, 128, 128});
        BLOCK_COLORS.put("dirt",      new int[]{139, 90, 43});
        BLOCK_COLORS.put("grass",     new int[]{76, 153, 0});
        BLOCK_COLORS.put("wood",      new int[]{139, 90, 43});
        BLOCK_COLORS.put("leaves",    new int[]{24, 85, 12});
        BLOCK_COLORS.put("sand",      new int[]{219, 211, 160});
        BLOCK_COLORS.put("gravel",    new int[]{136, 126, 126});
        BLOCK_COLORS.put("ore",       new int[]{100, 100, 100});
        BLOCK_COLORS.put("water",     new int[]{30, 100, 200});
        BLOCK_COLORS.put("lava",      new int[]{200, 100, 20});
        BLOCK_COLORS.put("bedrock",   new int[]{50, 50, 50});
        BLOCK_COLORS.put("cobblestone", new int[]{100, 100, 100});
        BLOCK_COLORS.put("planks",    new int[]{160, 120, 60});
        BLOCK_COLORS.put("brick",     new int[]{150, 80, 60});
        BLOCK_COLORS.put("wool",      new int[]{200, 200, 200});
    }

    public EcholocationRenderer(ShaderManager shaderManager) {
        this.shaderManager = shaderManager;
    }

    // ─── Main render ──────────────────────────────────────────────────────

    public void render(WorldRenderContext context) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        // Independent delta time
        long now = System.currentTimeMillis();
        double delta = (now - lastFrameTime) / 1000.0;
        lastFrameTime = now;

        // Clamp long frame gaps to a small step
        if (delta > 0.5) delta = 0.05;

        // Only accumulate time when the game is running (not paused)
        if (!mc.method_1493()) {
            // While the game is paused this clock stands still, so sparks neither age nor expire.
            activeRenderTime += delta;
        }

        shaderManager.ensureInitialized();

        if (!initialized) {
            init();
            initialized = true;
        }

        // The method leaves early when init did not produce a quad VAO or scene copy, so nothing
        // below runs against missing GL objects.
        if (quadVao < 0 || sceneCopy == null) return;

        // Cache matrices for the sparks pass
        this.lastProjectionMatrix = new Matrix4f(context.projectionMatrix());
        this.lastPositionMatrix = new Matrix4f(context.positionMatrix());

        // Process pending GPU uploads
        processPendingUploads();

        // The main framebuffer is copied each frame so the sparks shader can sample scene depth
        // without reading the target it draws into.
        class_276 src = mc.method_1522();
        int w = src.field_1482, h = src.field_1481;

        if (w != prevW || h != prevH) {
            // The copy is resized only when the main target size changes. The init size comes from
            // the window, and this keeps the copy equal to the source size that the blit assumes.
            sceneCopy.method_1234(w, h, false);
            prevW = w;
            prevH = h;
        }

        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, src.field_1476);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, sceneCopy.field_1476);
        GL30.glBlitFramebuffer(0, 0, w, h, 0, 0, w, h,
                GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);

        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, src.field_1476);
        GL11.glViewport(0, 0, w, h);

        // Render spark points directly from VBO
        boolean wasDepth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean wasBlend = GL11.glIsEnabled(GL11.GL_BLEND);
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        // Additive blending with depth test and depth writes off lets overlapping sparks brighten
        // one another instead of hiding each other.
        RenderSystem.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

        renderSparksVbo();

        // Reset GL state
        shaderManager.useProgram(0);
        // Texture unit 3 held the depth copy during the spark pass. It is cleared and unit 0 made
        // active again so that later rendering finds unit 0 active.
        GlStateManager._activeTexture(GL13.GL_TEXTURE3);
        GlStateManager._bindTexture(0);
        GlStateManager._activeTexture(GL13.GL_TEXTURE0);

        // Depth writes are always turned back on, because the previous mask was not saved. Depth
        // test and blend return to their saved states.
        RenderSystem.depthMask(true);
        if (wasDepth) RenderSystem.enableDepthTest();
        if (!wasBlend) RenderSystem.disableBlend();
    }

    // ─── Pack sparks into VBO ─────────────────────────────────────────────

    /**
     * Queue sparks for GPU upload. Safe to call from any thread.
     * Actual VBO write happens on the render thread during the next render() call.
     */
    public void uploadSparks(List<SoundWaveManager.SparkPoint> points, float amplitude, long startTimeMs) {
        if (points == null || points.isEmpty()) return;
        // Queue for render-thread upload
        pendingUploads.add(new PendingUpload(new ArrayList<>(points), amplitude, activeRenderTime));
    }

    /**
     * Process pending uploads on the render thread.
     * Writes batches sequentially into a ring buffer — each batch starts at the previous batch's end offset,
     * wrapping around at ResonanceConfig.maxDots.
     */
    private void processPendingUploads() {
        // Uploads wait in the queue until the VBO exists, so batches queued before init are kept
        // rather than lost.
        if (pendingUploads.isEmpty() || sparkVbo < 0) return;

        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, sparkVbo);

        int bytesPerVertex = SPARK_FLOATS_PER_VERTEX * 4; // 9 floats * 4 bytes = 36 bytes

        // Drain the entire queue
        PendingUpload upload;
        while ((upload = pendingUploads.poll()) != null) {
            List<SoundWaveManager.SparkPoint> points = upload.points;
            float amplitude = upload.amplitude;
            // The stored time was taken on the thread that queued the batch, not at drain time, so
            // the queueing delay does not shift spawn times.
            double uploadTimeSec = upload.uploadTimeSec;
            int numPoints = points.size();

            // Pack spark data into float array
            float[] uploadData = new float[numPoints * SPARK_FLOATS_PER_VERTEX];

            // Base time is the pause-aware render time at which the batch was queued
            float baseTimeSec = (float) uploadTimeSec;

            for (int i = 0; i < numPoints; i++) {
                SoundWaveManager.SparkPoint sp = points.get(i);

                float px = (float) sp.pos.field_1352;
                float py = (float) sp.pos.field_1351;
                float pz = (float) sp.pos.field_1350;

                // The color is taken as packed 0xRRGGBB and each channel is scaled to 0-1.
                float cr = ((sp.color >> 16) & 0xFF) / 255f;
                float cg = ((sp.color >> 8) & 0xFF) / 255f;
                float cb = (sp.color & 0xFF) / 255f;

                // Point size rises with amplitude: amplitude 0.5 gives 10, and amplitude 1 gives
                // 12.
                float size = 8f + amplitude * 4f;
                float type = sp.shapeType;

                // Delay the spark's appearance by the wave's travel time to it
                float waveSpeed = ResonanceConfig.getInstance().soundWaveSpeed;
                // Spawn time is seconds on the pause-aware clock. A spark 10 blocks away with a
                // soundWaveSpeed of 20 appears 0.5 s after the batch was queued.
                float spawnTime = baseTimeSec + (sp.distance / waveSpeed);

                int idx = i * SPARK_FLOATS_PER_VERTEX;
                uploadData[idx + 0] = px;
                uploadData[idx + 1] = py;
                uploadData[idx + 2] = pz;
                uploadData[idx + 3] = cr;
                uploadData[idx + 4] = cg;
                uploadData[idx + 5] = cb;
                uploadData[idx + 6] = size;
                uploadData[idx + 7] = type;
                uploadData[idx + 8] = spawnTime;
            }

            // Read current max points limit from config, never more than the buffer holds
            int maxPoints = Math.min(ResonanceConfig.getInstance().maxDots, MAX_POINTS);
            // A maxDots lowered below the write position starts the ring again at 0.
            if (writeIndex >= maxPoints) writeIndex = 0;

            // Write at writeIndex.
            if (writeIndex + numPoints <= maxPoints) {
                // Single write
                GL15.glBufferSubData(GL15.GL_ARRAY_BUFFER, (long) writeIndex * bytesPerVertex, BufferUtils.createFloatBuffer(uploadData.length).put(uploadData).flip());

                // Advance the ring buffer
                writeIndex = (writeIndex + numPoints) % maxPoints;
            } else {
                // Wrap around! Split into 2 writes
                int firstChunkSize = maxPoints - writeIndex;
                // The tail of the batch goes to offset 0. With maxDots 1000, writeIndex 900 and
                // 250 points, 100 vertices go to 900..999 and 150 go to 0..149. A batch larger
                // than the ring fills it once, up to writeIndex.
                int secondChunkSize = Math.min(numPoints - firstChunkSize, writeIndex);

                GL15.glBufferSubData(GL15.GL_ARRAY_BUFFER, (long) writeIndex * bytesPerVertex, BufferUtils.createFloatBuffer(firstChunkSize * SPARK_FLOATS_PER_VERTEX).put(uploadData, 0, firstChunkSize * SPARK_FLOATS_PER_VERTEX).flip());
                GL15.glBufferSubData(GL15.GL_ARRAY_BUFFER, 0L, BufferUtils.createFloatBuffer(secondChunkSize * SPARK_FLOATS_PER_VERTEX).put(uploadData, firstChunkSize * SPARK_FLOATS_PER_VERTEX, secondChunkSize * SPARK_FLOATS_PER_VERTEX).flip());

                // The second chunk fits below the region written by the first chunk.
                writeIndex = secondChunkSize; // The new write index is right after the wrap
            }
        }

        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
    }

    // ─── Drawing ──────────────────────────────────────────────────────────

    private void renderSparksVbo() {
        int sparkProgram = shaderManager.getSparksProgram();
        if (sparkProgram < 0 || sparkVbo < 0) return;

        class_310 mc = class_310.method_1551();
        class_243 cam = mc.field_1773.method_19418().method_19326();

        shaderManager.useProgram(sparkProgram);
        shaderManager.setUniformMat4(sparkProgram, "ModelViewMatrix", lastPositionMatrix);
        shaderManager.setUniformMat4(sparkProgram, "ProjectionMatrix", lastProjectionMatrix);

        // Pass the pause-aware time
        shaderManager.setUniform1f(sparkProgram, "CurrentTime", (float) activeRenderTime);

        // Spark lifetime from config
        shaderManager.setUniform1f(sparkProgram, "GhostDuration", ResonanceConfig.getInstance().dotsLifetimeSeconds);
        shaderManager.setUniform3f(sparkProgram, "CameraPosition",
            (float) cam.field_1352, (float) cam.field_1351, (float) cam.field_1350);

        // Scream state — always read from GlitchRenderer
        boolean active = false;
        float intensity = 0f;
        float screamTime = 0f;
        class_243 screamOrigin = class_243.field_1353;

        GlitchRenderer gr = ResonanceClient.getGlitchRenderer();
        if (gr != null && gr.isActive()) {
            active = true;
            intensity = gr.getIntensity();
            screamTime = gr.getElapsed();
            screamOrigin = gr.getScreamOrigin();
        }

        shaderManager.setUniform1i(sparkProgram, "ScreamActive", active ? 1 : 0);
        shaderManager.setUniform1f(sparkProgram, "ScreamIntensity", intensity);
        shaderManager.setUniform1f(sparkProgram, "ScreamTime", screamTime);
        shaderManager.setUniform3f(sparkProgram, "ScreamOrigin",
            (float) screamOrigin.field_1352, (float) screamOrigin.field_1351, (float) screamOrigin.field_1350);

        // Bind Depth Sampler
        GlStateManager._activeTexture(GL13.GL_TEXTURE3);
        GlStateManager._bindTexture(sceneCopy.method_30278());
        shaderManager.setUniform1i(sparkProgram, "DepthSampler", 3);
        // prevW and prevH follow the size of the scene copy, so the shader divides by the size of
        // the depth texture it samples.
        shaderManager.setUniform2f(sparkProgram, "ScreenSize", prevW, prevH);

        // Program point size is enabled only while a scream is active
        boolean wasProgramPointSize = GL11.glIsEnabled(GL32.GL_PROGRAM_POINT_SIZE);
        // GL_PROGRAM_POINT_SIZE is held on only during a scream and off otherwise, and the earlier
        // state is put back after the draw.
        if (active) {
            if (!wasProgramPointSize) GL11.glEnable(GL32.GL_PROGRAM_POINT_SIZE);
        } else {
            if (wasProgramPointSize) GL11.glDisable(GL32.GL_PROGRAM_POINT_SIZE);
        }

        // Draw the whole configured ring buffer as points
        GL30.glBindVertexArray(sparkVao);
        // All maxDots slots are drawn on every frame. Never-written slots hold the zeros from
        // allocation, so the shader has to hide stale or empty vertices through spawnTime and
        // GhostDuration.
        GL11.glDrawArrays(GL11.GL_POINTS, 0, Math.min(ResonanceConfig.getInstance().maxDots, MAX_POINTS));
        GL30.glBindVertexArray(0);

        // Restore point size state
        if (active) {
            if (!wasProgramPointSize) GL11.glDisable(GL32.GL_PROGRAM_POINT_SIZE);
        } else {
            if (wasProgramPointSize) GL11.glEnable(GL32.GL_PROGRAM_POINT_SIZE);
        }
    }

    // ─── Initialisation ───────────────────────────────────────────────────

    private void init() {
        class_310 mc = class_310.method_1551();
        int w = mc.method_22683().method_4489();
        int h = mc.method_22683().method_4506();
        prevW = w;
        prevH = h;

        sceneCopy = new class_6367(w, h, true, false);

        initQuad();
        initSparkBuffer();
    }

    /**
     * This sets up the fullscreen quad with the same 9-float stride as the spark vertices.
     * Attribute 2 is a constant vec4 of 1s.
     */
    private void initQuad() {
        // Fullscreen quad: position(3) + uv(2) + vec4 attribute(4)
        FloatBuffer buf = BufferUtils.createFloatBuffer(6 * 9);

        buf.put(-1f).put(-1f).put(0f).put(0f).put(0f).put(1f).put(1f).put(1f).put(1f);
        buf.put( 1f).put(-1f).put(0f).put(1f).put(0f).put(1f).put(1f).put(1f).put(1f);
        buf.put( 1f).put( 1f).put(0f).put(1f).put(1f).put(1f).put(1f).put(1f).put(1f);

        buf.put(-1f).put(-1f).put(0f).put(0f).put(0f).put(1f).put(1f).put(1f).put(1f);
        buf.put( 1f).put( 1f).put(0f).put(1f).put(1f).put(1f).put(1f).put(1f).put(1f);
        buf.put(-1f).put( 1f).put(0f).put(0f).put(1f).put(1f).put(1f).put(1f).put(1f);
        buf.flip();

        quadVao = GL30.glGenVertexArrays();
        quadVbo = GL15.glGenBuffers();
        GL30.glBindVertexArray(quadVao);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, quadVbo);
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, buf, GL15.GL_STATIC_DRAW);

        int stride = 9 * 4;
        GL20.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, stride, 0L);
        GL20.glEnableVertexAttribArray(0);
        GL20.glVertexAttribPointer(1, 2, GL11.GL_FLOAT, false, stride, 3L * 4);
        GL20.glEnableVertexAttribArray(1);
        GL20.glVertexAttribPointer(2, 4, GL11.GL_FLOAT, false, stride, 5L * 4);
        GL20.glEnableVertexAttribArray(2);

        GL30.glBindVertexArray(0);
    }

    private void initSparkBuffer() {
        sparkVao = GL30.glGenVertexArrays();
        sparkVbo = GL15.glGenBuffers();
        GL30.glBindVertexArray(sparkVao);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, sparkVbo);

        // Allocate empty buffer for max possible size (1.125M points × 9 floats)
        // The actual number of visible points is controlled via glDrawArrays count
        FloatBuffer zeroBuf = BufferUtils.createFloatBuffer(MAX_POINTS * SPARK_FLOATS_PER_VERTEX);
        // The buffer is sized once for MAX_POINTS, whatever maxDots is, so the ring and the draw
        // never go past MAX_POINTS.
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, zeroBuf, GL15.GL_DYNAMIC_DRAW);

        int stride = SPARK_FLOATS_PER_VERTEX * 4; // 36 bytes

        // Location 0: Position (vec3)
        GL20.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, stride, 0L);
        GL20.glEnableVertexAttribArray(0);

        // Location 1: Color (vec3)
        GL20.glVertexAttribPointer(1, 3, GL11.GL_FLOAT, false, stride, 3L * 4);
        GL20.glEnableVertexAttribArray(1);

        // Location 2: Point Size (float)
        GL20.glVertexAttribPointer(2, 1, GL11.GL_FLOAT, false, stride, 6L * 4);
        GL20.glEnableVertexAttribArray(2);

        // Location 3: Shape Type (float)
        GL20.glVertexAttribPointer(3, 1, GL11.GL_FLOAT, false, stride, 7L * 4);
        GL20.glEnableVertexAttribArray(3);

        // Location 4: Spawn Time (float)
        GL20.glVertexAttribPointer(4, 1, GL11.GL_FLOAT, false, stride, 8L * 4);
        GL20.glEnableVertexAttribArray(4);

        GL30.glBindVertexArray(0);
    }
}
