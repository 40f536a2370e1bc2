// Plain stand-in of the host (Minecraft): the start. It starts the client and the integrated server in one
// process, shows the title screen, joins a small world built in code, runs ticks with frames and exits.
// Its static methods are the host-side input that the start, the tests and tries use.
package net.minecraft.client.main;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_2535;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.glfw.GLFW;

public final class Main {
    public static class_310 client;
    public static MinecraftServer server;

    public static void main(String[] args) throws IOException, InterruptedException {
        int ticks = 100;
        Path screenshot = null;
        boolean screamer = false, scream = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--ticks")) ticks = Integer.parseInt(args[i + 1]);
            if (args[i].equals("--screenshot")) screenshot = Path.of(args[i + 1]);
            if (args[i].equals("--screamer")) screamer = true;
            if (args[i].equals("--scream")) scream = true;
        }
        start();
        System.out.println("[host] Screen after start: " + client.field_1755.getClass().getSimpleName());
        joinDemoWorld(gameDir().resolve("saves/demo"));
        // --scream: a screamer three blocks ahead hears the player scream (V) and screams back.
        // --screamer: the player screams, and a screamer comes five blocks ahead shortly before the end.
        if (scream) {
            summonScreamer(3.5);
            tick();
        }
        if (scream || screamer) pressKey(GLFW.GLFW_KEY_V);
        for (int i = 0; i < ticks; i++) {
            long next = System.nanoTime() + 50_000_000L;
            if (screamer && i == ticks - 5) summonScreamer(5.5);
            tick();
            client.render();
            Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000));
        }
        if (screenshot != null) client.screenshot(screenshot);
        server.save();
        client.stop();
    }

    /** As /summon would: a screamer in front of the player. */
    private static void summonScreamer(double z) {
        class_1297 screamer = class_7923.field_41177.get(class_2960.method_60655("resonance", "screamer")).method_5883(server.getOverworld());
        screamer.setPos(0.5, 64, z);
        server.getOverworld().spawnEntity(screamer);
    }

    public static Path gameDir() {
        return Path.of(System.getProperty("standin.gameDir", "."));
    }

    /** Starts the client (window, sound, entrypoints) and shows its first frame: the title screen. */
    public static class_310 start() {
        if (client == null) {
            client = new class_310(1280, 720);
            client.render();
        }
        return client;
    }

    /** A stone room with planks, glass, an iron ore and a water pool; the player joins in its middle. */
    public static void joinDemoWorld(Path worldDir) {
        class_1937.BlockStore blocks = new class_1937.BlockStore();
        for (int x = -8; x <= 8; x++)
            for (int z = -8; z <= 8; z++)
                for (int y = 63; y <= 69; y++) {
                    boolean shell = y == 63 || y == 69 || Math.abs(x) == 8 || Math.abs(z) == 8;
                    blocks.set(new class_2338(x, y, z), (shell ? class_2246.field_10340 : class_2246.field_10124).method_9564());
                }
        fill(blocks, -3, 64, -8, 3, 66, -8, class_2246.field_10161);
        fill(blocks, 8, 65, -1, 8, 66, 1, class_2246.field_10033);
        fill(blocks, -8, 65, 2, -8, 65, 2, class_2246.field_10212);
        fill(blocks, 3, 62, 3, 5, 62, 5, class_2246.field_10340);
        fill(blocks, 3, 63, 3, 5, 63, 5, class_2246.field_10382);
        joinWorld(blocks, worldDir, 0.5, 64, 0.5);
    }

    public static void fill(class_1937.BlockStore blocks, int x1, int y1, int z1, int x2, int y2, int z2, class_2248 block) {
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++) blocks.set(new class_2338(x, y, z), block.method_9564());
    }

    public static void joinWorld(class_1937.BlockStore blocks, Path worldDir, double x, double y, double z) {
        start();
        server = new MinecraftServer(blocks, worldDir);
        client.joinWorld(server, "Player", x, y, z);
        client.tick();
    }

    /** One game tick: the integrated server first (unless the game is paused), then the client. */
    public static void tick() {
        if (!client.method_1493()) server.tick();
        client.tick();
    }

    public static void run(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** A key press: to the open screen, else to the key bindings. */
    public static void pressKey(int key) {
        if (client.field_1755 != null) client.field_1755.keyPressed(key);
        else class_304.press(key);
    }

    public static void click(double x, double y) {
        client.mouseX = x;
        client.mouseY = y;
        client.field_1755.mouseClicked(x, y);
    }

    public static void drag(double x, double y) {
        client.mouseX = x;
        client.mouseY = y;
        client.field_1755.mouseDragged(x, y);
    }

    public static int command(String line) {
        return client.runCommand(line);
    }

    /** A player with no client of its own, shown in the client world. */
    public static class_3222 addRemotePlayer(String name, double x, double y, double z) {
        return server.addPlayer(name, new class_2535(true), x, y, z);
    }

    public static class_1297 clientCopy(class_1297 serverEntity) {
        return client.field_1687.byUuid(serverEntity.method_5667());
    }
}
