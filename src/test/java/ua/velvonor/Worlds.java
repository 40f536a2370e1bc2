package ua.velvonor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.client.main.Main;

import ua.velvonor.client.ResonanceClient;
import ua.velvonor.client.audio.SoundWaveManager;
import ua.velvonor.client.render.EcholocationRenderer;
import ua.velvonor.common.entity.ScreamerEntity;
import ua.velvonor.common.registry.ModEntities;
import ua.velvonor.common.world.ScreamerCooldownState;
import ua.velvonor.config.ResonanceConfig;

/** Set-up shared by the world tests: fresh worlds, entities in them, ticking and the spark batches. */
public final class Worlds {
    /**
     * The world made current by the last demo() or join(); fill and spawn act on it, so one of
     * those must run first.
     */
    static class_3218 world;

    /** The demo room (see Main.joinDemoWorld), with the player in its middle. */
    public static class_3218 demo() {
        Main.joinDemoWorld(tempDir());
        // fresh() reads the overworld from Main.server, so it has to come after the join.
        return fresh();
    }

    /** A stone floor at y=63 from -half to half in x and z. */
    static class_1937.BlockStore floor(int half) {
        class_1937.BlockStore blocks = new class_1937.BlockStore();
        // Bounds are inclusive: half 2 gives a 5 by 5 floor, 25 blocks.
        Main.fill(blocks, -half, 63, -half, half, 63, half, class_2246.field_10340);
        return blocks;
    }

    public static class_3218 join(class_1937.BlockStore blocks, double x, double y, double z) {
        Main.joinWorld(blocks, tempDir(), x, y, z);
        return fresh();
    }

    /** Default config, no waves, no queued sparks; a long spawn cooldown keeps natural screamers out. */
    private static class_3218 fresh() {
        world = Main.server.getOverworld();
        // The cooldown is held per world, so each new world gets it again here.
        ScreamerCooldownState.get(world).setCooldown(world.method_8510(), 1_000_000L);
        ResonanceConfig.getInstance().resetToDefaults();
        ResonanceClient.getSoundWaveManager().getActiveWaves().clear();
        // Result dropped: this drains sparks left by earlier tests, so the next uploads() call
        // returns only this test's batches.
        uploads();
        return world;
    }

    private static Path tempDir() {
        try {
            // A new directory each call, so no world save carries over between tests.
            return Files.createTempDirectory("resonance-world");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void fill(int x1, int y1, int z1, int x2, int y2, int z2, class_2248 block) {
        // Bounds inclusive at both ends: (0,0,0) to (1,1,1) sets 8 blocks, and x1 > x2 sets none.
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++) world.method_8501(new class_2338(x, y, z), block.method_9564());
    }

    static class_746 player() {
        return Main.client.field_1724;
    }

    /** The server's copy of the client's player. */
    static class_3222 serverPlayer() {
        return Main.client.method_1562().getConnection().player;
    }

    static ScreamerEntity screamer(double x, double y, double z) {
        return spawn(ModEntities.SCREAMER, x, y, z);
    }

    public static <T extends class_1297> T spawn(class_1299<T> type, double x, double y, double z) {
        T entity = type.method_5883(world);
        entity.setPos(x, y, z);
        world.spawnEntity(entity);
        return entity;
    }

    /** Ticks until the condition holds; false if it does not within the given ticks. */
    static boolean runUntil(BooleanSupplier condition, int maxTicks) {
        // Checked before each tick, so a condition already true costs no tick and maxTicks 0 only
        // checks once.
        for (int i = 0; i < maxTicks; i++) {
            if (condition.getAsBoolean()) return true;
            Main.tick();
        }
        // One last check sees the state after the full maxTicks ticks.
        return condition.getAsBoolean();
    }

    static class_2960 id(String path) {
        return class_2960.method_60655("resonance", path);
    }

    /** Takes the spark batches queued for EcholocationRenderer (only a drawn frame drains them otherwise). */
    @SuppressWarnings("unchecked")
    static List<List<SoundWaveManager.SparkPoint>> uploads() {
        try {
            // The field names must match EcholocationRenderer's own; a rename surfaces as
            // IllegalStateException.
            Field queueField = EcholocationRenderer.class.getDeclaredField("pendingUploads");
            queueField.setAccessible(true);
            Queue<Object> queue = (Queue<Object>) queueField.get(ResonanceClient.getEcholocationRenderer());
            List<List<SoundWaveManager.SparkPoint>> batches = new ArrayList<>();
            // Poll until null, so the queue is left empty; each batch is the upload's own list,
            // not a copy.
            for (Object upload; (upload = queue.poll()) != null; ) {
                Field points = upload.getClass().getDeclaredField("points");
                points.setAccessible(true);
                batches.add((List<SoundWaveManager.SparkPoint>) points.get(upload));
            }
            return batches;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
