/*
 * Renders frames of the host client and reads the image back to check what the mod's darkness,
 * echolocation sparks, refraction, glitch and screamer rendering put on screen. joinRoom builds a
 * fresh room for every test, sets maxDots and field_1842, turns darkness on and waits out any
 * glitch still running; restore puts those settings back. frame renders and returns the 1280 × 720
 * image, screen maps a world point to its pixel, and lit counts non-black pixels.
 */
package ua.velvonor.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_4184;
import net.minecraft.class_5617;
import net.minecraft.class_909;
import net.minecraft.client.main.Main;

import org.joml.Vector4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;

import ua.velvonor.Worlds;
import ua.velvonor.client.ResonanceClient;
import ua.velvonor.client.audio.SoundWaveManager;
import ua.velvonor.client.gameplay.BlockColorSampler;
import ua.velvonor.common.entity.ScreamerEntity;
import ua.velvonor.common.entity.ScreamerModel;
import ua.velvonor.common.registry.ModEntities;
import ua.velvonor.common.registry.ModSounds;
import ua.velvonor.config.ResonanceConfig;

/**
 * The passes of WorldRenderEvents.LAST, read back from the frame. Each test has its own long room, beyond the far plane
 * of the others, so the sparks other tests left (they last 90 s) stay out of sight.
 */
class RenderTest {
    private static final int Z = 4096;
    /**
     * Static so it counts across the instances JUnit creates, one per test; each new room lies
     * 1024 blocks further along x.
     */
    private static int rooms;
    private int x;
    private final class_310 client = Main.start();
    private final ResonanceConfig config = ResonanceConfig.getInstance();

    @BeforeEach
    void joinRoom() throws Exception {
        x = 4096 + 1024 * rooms++;
        class_1937.BlockStore blocks = new class_1937.BlockStore();
        // A shell from x ± 5, y 63..69, z Z - 5..Z + 80, hollowed one block in, leaves an empty
        // space of 9 × 5 × 84.
        Main.fill(blocks, x - 5, 63, Z - 5, x + 5, 69, Z + 80, class_2246.field_10340);
        Main.fill(blocks, x - 4, 64, Z - 4, x + 4, 68, Z + 79, class_2246.field_10124);
        // Swaps a strip of the +x wall, z Z + 2..Z + 12, for class_2246.field_10161, so the two
        // side walls at Z + 6 are of different blocks.
        Main.fill(blocks, x + 5, 64, Z + 2, x + 5, 68, Z + 12, class_2246.field_10161);
        Worlds.join(blocks, x + 0.5, 64, Z + 0.5);
        config.maxDots = 50_000;
        client.field_1690.field_1842 = true;
        DarknessRenderer.setDarknessEnabled(true);
        // A glitch another test started runs out.
        while (ResonanceClient.getGlitchRenderer().isActive()) {
            Thread.sleep(250);
            frame();
        }
        frame();
    }

    @AfterEach
    void restore() {
        DarknessRenderer.setDarknessEnabled(true);
        client.field_1690.field_1842 = false;
        config.resetToDefaults();
    }

    @Test
    void darknessHidesTheRoomUntilVisionIsTurnedOff() {
        assertEquals(0, lit(frame()));
        Main.command("resonance debug vision off");
        // More than 1280 × 720 × 9 / 10 = 829,440 pixels must be lit once vision is off.
        assertTrue(lit(frame()) > 1280 * 720 * 9 / 10);
    }

    @Test
    void waveSparksShowOnTheWallsAtTheirColoursOnceTheWaveReachesThem() throws Exception {
        // At 5 blocks a second the wave covers 2.5 blocks in its first half second and 10 after
        // the 2 s of sleeps below, enough to reach the side walls 4.5 blocks from the player's x.
        config.soundWaveSpeed = 5f;
        SoundWaveManager manager = ResonanceClient.getSoundWaveManager();
        manager.addWave(client.field_1724.method_33571(), 1f, SoundWaveManager.WaveType.PLAYER_SCREAM);
        assertEquals(0, lit(frame()), "nothing in view lies within the wave's first half second");
        BufferedImage image = null;
        for (int i = 0; i < 8; i++) {
            Thread.sleep(250);
            image = frame();
        }
        Set<Integer> colours = manager.getActiveWaves().get(0).sparkPoints.stream().map(s -> s.color).collect(Collectors.toSet());
        List<Integer> pixels = new ArrayList<>();
        for (int y = 0; y < 720; y++)
            for (int column = 0; column < 1280; column++) if ((image.getRGB(column, y) & 0xFFFFFF) != 0) pixels.add(image.getRGB(column, y) & 0xFFFFFF);
        assertTrue(pixels.size() > 500, "sparks drawn: " + pixels.size());
        // Most at a spark's colour; where two sparks share a pixel they add up.
        assertTrue(pixels.stream().filter(p -> colours.stream().anyMatch(c -> near(p, c, 8))).count() > pixels.size() * 3 / 4);
        // One point in the +x strip and one on the -x wall; a pixel near each block's fallback
        // colour must appear.
        for (class_2338 wall : List.of(new class_2338(x + 5, 65, Z + 6), new class_2338(x - 5, 65, Z + 6))) {
            int colour = BlockColorSampler.getBlockColorFallback(client.field_1687, wall);
            assertTrue(pixels.stream().anyMatch(p -> near(p, colour, 8)), "a spark of " + Integer.toHexString(colour));
        }
    }

    @Test
    void refractionDrawsOverScreamersWithin64BlocksFadingWithDistance() {
        class_1297 screamer = spawnOnClient(ModEntities.SCREAMER, 16);
        int[] centre = screen(x + 0.5, 64.9, Z + 16.5);
        // The pixel at y 64.9 over the screamer must not be black in the otherwise dark room.
        assertNotEquals(0, frame().getRGB(centre[0], centre[1]) & 0xFFFFFF);
        // 0.15 + 0.35 of the way from 32 blocks to the player
        int program = ResonanceClient.getShaderManager().getRefractionProgram();
        // 16 blocks is half of 32, so the intensity is 0.15 + 0.35 × 0.5 = 0.325.
        assertEquals(0.325f, GL20.glGetUniformf(program, GL20.glGetUniformLocation(program, "Intensity")), 1e-4);
        screamer.setPos(x + 0.5, 64, Z + 70.5);
        // At 70 blocks, past 64, nothing is drawn and the frame stays black.
        assertEquals(0, lit(frame()));
    }

    @Test
    void screamerScreamGlitchesFor5SecondsFadingOverTheLastHalf() throws Exception {
        spawnOnClient(ModEntities.SCREAMER, 4);
        GlitchRenderer glitch = ResonanceClient.getGlitchRenderer();
        // Timed from before the sound, so the elapsed time read later is never less than the
        // glitch's own age.
        long start = System.nanoTime();
        client.field_1687.method_8486(x + 0.5, 64, Z + 4.5, ModSounds.SCREAMER_SCREAM, class_3419.field_15251, 2f, 1f, false);
        assertTrue(glitch.isActive());
        BufferedImage image = frame();
        assertEquals(1f, glitch.getIntensity());
        // The grain and static lines are grey; the scream's sparks are red or black.
        assertTrue(greyPixels(image) > 10_000);
        // Sleeps until 4.6 s after start, inside the last half second.
        Thread.sleep(Math.max(0, 4_600 - (System.nanoTime() - start) / 1_000_000));
        float before = (System.nanoTime() - start) / 1e9f;
        frame();
        float after = (System.nanoTime() - start) / 1e9f;
        // Linear over the last 0.5 s, at the moment of the glitch pass within the frame.
        assertTrue(glitch.getIntensity() <= (5f - before) / 0.5f + 0.02f);
        assertTrue(glitch.getIntensity() >= (5f - after) / 0.5f - 0.01f);
        // By 5.1 s the glitch has ended and no grey pixel is left.
        Thread.sleep(Math.max(0, 5_100 - (System.nanoTime() - start) / 1_000_000));
        image = frame();
        assertFalse(glitch.isActive());
        assertEquals(0, greyPixels(image));
    }

    @Test
    void screamerIsDrawnByItsRendererScaledAndTextured() throws Exception {
        DarknessRenderer.setDarknessEnabled(false);
        spawnOnClient(ModEntities.SCREAMER, 3);
        BufferedImage image = frame();
        // The front faces are shaded to 0.8 of the texture; the biped is 2 blocks tall, scaled to 2.4.
        int texel = ImageIO.read(getClass().getResource("/assets/resonance/textures/entity/screamer.png")).getRGB(8, 8);
        // Each channel is scaled by 0.8 and cut to an int, so a red of 200 becomes 160.
        int front = (int) ((texel >> 16 & 0xFF) * 0.8f) << 16 | (int) ((texel >> 8 & 0xFF) * 0.8f) << 8 | (int) ((texel & 0xFF) * 0.8f);
        // The screamer stands at y 64 and is 2.4 tall, so y 66.2 falls inside its head and 66.5
        // above it.
        int[] head = screen(x + 0.5, 66.2, Z + 3.2), above = screen(x + 0.5, 66.5, Z + 3.2);
        assertTrue(near(image.getRGB(head[0], head[1]) & 0xFFFFFF, front, 2));
        assertFalse(near(image.getRGB(above[0], above[1]) & 0xFFFFFF, front, 2));
        // Its renderer draws a ScreamerModel baked from the screamer's own layer.
        class_5617.class_5618 context = new class_5617.class_5618();
        Field model = class_909.class.getDeclaredField("model");
        model.setAccessible(true);
        Object screamerModel = model.get(EntityRendererRegistry.get(ModEntities.SCREAMER).create(context));
        assertInstanceOf(ScreamerModel.class, screamerModel);
        // The model's root must be the very part that context.method_32167 gives for
        // ScreamerModel.LAYER.
        assertSame(context.method_32167(ScreamerModel.LAYER), ((ScreamerModel) screamerModel).root());
    }

    @Test
    void sparkRingBufferSplitsABatchAtMaxDotsRestartsWhenMaxDotsShrinksAndStaysWithinMaxPoints() throws Exception {
        EcholocationRenderer renderer = ResonanceClient.getEcholocationRenderer();
        Field writeIndex = EcholocationRenderer.class.getDeclaredField("writeIndex");
        writeIndex.setAccessible(true);
        // Starts writing 5 slots before the end of a 20-slot ring.
        writeIndex.setInt(renderer, 15);
        config.maxDots = 20;
        renderer.uploadSparks(points(12), 1f, 0L);
        frame();
        // Five points fill slots 15..19 and seven wrap to 0..6, leaving writeIndex at 7.
        assertEquals(7, writeIndex.getInt(renderer));
        float[] slots = slots(renderer, 20);
        // Each slot holds 9 floats, and its first is the point's x, which points sets to the
        // point's index.
        for (int i = 0; i < 12; i++) assertEquals(i, slots[(15 + i) % 20 * 9], "slot of point " + i);
        config.maxDots = 5;
        renderer.uploadSparks(points(3), 1f, 0L);
        frame();
        // writeIndex 7 is past the new maxDots of 5, so writing restarts at 0 and the 3 points
        // leave it at 3.
        assertEquals(3, writeIndex.getInt(renderer));
        assertEquals(2, slots(renderer, 20)[2 * 9]);
        // A batch larger than the ring fills it once and writes nothing past maxDots.
        renderer.uploadSparks(points(12), 1f, 0L);
        frame();
        assertEquals(3, writeIndex.getInt(renderer));
        // Five writes from slot 3 wrap back to 3, while slot 5, outside the ring of 5, still holds
        // point 10 from the first batch: (15 + 10) mod 20 = 5.
        assertEquals(10, slots(renderer, 20)[5 * 9]);
        // At the slider's top the ring still wraps within the MAX_POINTS the buffer holds.
        config.maxDots = 2_000_000;
        writeIndex.setInt(renderer, EcholocationRenderer.MAX_POINTS - 5);
        while (GL11.glGetError() != GL11.GL_NO_ERROR) ;
        renderer.uploadSparks(points(12), 1f, 0L);
        frame();
        assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
        // Five points fill the last slots below MAX_POINTS and seven wrap to 0..6, so slot 0 holds
        // point 5.
        assertEquals(7, writeIndex.getInt(renderer));
        assertEquals(5, slots(renderer, 20)[0]);
    }

    private static List<SoundWaveManager.SparkPoint> points(int count) {
        List<SoundWaveManager.SparkPoint> points = new ArrayList<>();
        // Each point lies at x equal to its index and y -100, far below the room's floor at 63,
        // with colour 0xFFFFFF.
        for (int i = 0; i < count; i++) points.add(new SoundWaveManager.SparkPoint(new class_243(i, -100, 0), 0xFFFFFF, 1f, 0f));
        return points;
    }

    private static float[] slots(EcholocationRenderer renderer, int count) throws Exception {
        Field vbo = EcholocationRenderer.class.getDeclaredField("sparkVbo");
        vbo.setAccessible(true);
        // Reads the first count slots, 9 floats each, straight back from the renderer's sparkVbo.
        FloatBuffer data = BufferUtils.createFloatBuffer(count * 9);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo.getInt(renderer));
        GL15.glGetBufferSubData(GL15.GL_ARRAY_BUFFER, 0L, data);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
        float[] slots = new float[count * 9];
        data.get(slots);
        return slots;
    }

    private class_1297 spawnOnClient(class_1299<ScreamerEntity> type, int ahead) {
        class_1297 entity = type.method_5883(client.field_1687);
        entity.setPos(x + 0.5, 64, Z + 0.5 + ahead);
        entity.setRotation(180f, 0f);
        client.field_1687.addEntity(entity);
        return entity;
    }

    private BufferedImage frame() {
        client.render();
        return client.frameImage();
    }

    /** Pixel of a world point in the frame, through the camera matrices the host drew with. */
    private int[] screen(double x, double y, double z) {
        class_4184 camera = client.field_1773.method_19418();
        class_243 eye = camera.method_19326();
        Vector4f p = client.field_1773.projection(1280f / 720f).mul(camera.rotation())
                .transform(new Vector4f((float) (x - eye.field_1352), (float) (y - eye.field_1351), (float) (z - eye.field_1350), 1f));
        // Dividing by w gives -1..1 across the screen; y is flipped because image rows grow
        // downward, so (0, 0) lands on pixel (640, 360).
        return new int[]{Math.round((p.x / p.w + 1) * 640), Math.round((1 - p.y / p.w) * 360)};
    }

    private static int lit(BufferedImage image) {
        int count = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int column = 0; column < image.getWidth(); column++) if ((image.getRGB(column, y) & 0xFFFFFF) != 0) count++;
        return count;
    }

    /** Grey pixels in the top rows, away from the screamer's refraction. */
    private static int greyPixels(BufferedImage image) {
        int count = 0;
        // Only the top 200 rows; a pixel counts when its green byte exceeds 10, which a red spark
        // with green 0 or a black pixel never does.
        for (int y = 0; y < 200; y++)
            for (int column = 0; column < image.getWidth(); column++) if ((image.getRGB(column, y) >> 8 & 0xFF) > 10) count++;
        return count;
    }

    private static boolean near(int rgb, int expected, int tolerance) {
        // Compares the blue, green and red bytes at shifts 0, 8 and 16; any one off by more than
        // the tolerance fails.
        for (int shift = 0; shift <= 16; shift += 8)
            if (Math.abs((rgb >> shift & 0xFF) - (expected >> shift & 0xFF)) > tolerance) return false;
        return true;
    }
}
