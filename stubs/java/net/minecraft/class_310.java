// Plain stand-in of the host (Minecraft), written from the mod's calls. MinecraftClient: the window and main framebuffer, the OpenAL sound system, options, text renderer,
// the open screen and the joined world. It runs the mods' entrypoints at start; each tick drains execute()
// tasks and packets, ticks the world and fires ClientTickEvents; each frame draws the world, the HUD and the screen.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public class class_310 {
    /**
     * Fixed at 2; Minecraft takes the GUI scale from the options, or on auto the largest that fits
     * the window.
     */
    public static final int GUI_SCALE = 2;
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public class_239 field_1765;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773 = new class_757();
    public final class_636 interactionManager = new class_636(this);
    public final List<class_2561> chat = new CopyOnWriteArrayList<>();
    public double mouseX, mouseY;
    /** The lines of text the last frame's HUD, chat and screen drew. */
    public List<String> guiText = List.of();

    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_1041 window;
    private final class_276 framebuffer;
    private final class_1140 soundSystem;
    private final class_776 blockRenderManager = new class_776();
    private final class_761 worldRenderer = new class_761(this);
    private BufferedImage gui;
    private class_634 networkHandler;
    private MinecraftServer server;
    private CommandDispatcher<FabricClientCommandSource> commands;

    public class_310(int width, int height) {
        instance = this;
        RenderSystem.initRenderThread();
        window = new class_1041(width, height);
        framebuffer = new class_6367(width, height, true, false);
        soundSystem = new class_1140(field_1690);
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        window.setTitle(method_24287());
        method_1507(new class_442());
    }

    public static class_310 method_1551() {
        return instance;
    }

    private String method_24287() {
        return "Minecraft 1.21" + (server != null ? " - Singleplayer" : "");
    }

    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        if (screen == null && field_1687 == null) screen = new class_442();
        field_1755 = screen;
        if (screen != null) screen.init(this, window.method_4489() / GUI_SCALE, window.method_4506() / GUI_SCALE);
    }

    public class_276 method_1522() { return framebuffer; }
    public class_1041 method_22683() { return window; }
    public class_634 method_1562() { return networkHandler; }
    public class_776 method_1541() { return blockRenderManager; }
    public class_1140 getSoundSystem() { return soundSystem; }

    public boolean method_1493() {
        return field_1687 != null && field_1755 != null && field_1755.method_25421();
    }

    /** Joins the integrated server's world as a new player at the given position. */
    public void joinWorld(MinecraftServer server, String name, double x, double y, double z) {
        this.server = server;
        class_2535 connection = new class_2535(false);
        class_3222 serverPlayer = server.addPlayer(name, connection, x, y, z);
        networkHandler = new class_634(connection);
        field_1687 = new class_638(this, server.getOverworld().blocks);
        field_1724 = new class_746(this, field_1687, name);
        field_1724.setUuid(serverPlayer.method_5667());
        field_1724.setPos(x, y, z);
        field_1687.addEntity(field_1724);
        commands = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, null);
        window.setTitle(method_24287());
        method_1507(null);
    }

    /** A typed client command line; the leading slash is optional, as in the chat box. */
    public int runCommand(String line) {
        return commands.execute(line.startsWith("/") ? line.substring(1) : line, new FabricClientCommandSource() {
            @Override
            public void sendFeedback(class_2561 message) {
                chat.add(message);
            }
        });
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (networkHandler != null) networkHandler.getConnection().drainToClient(this);
        if (field_1687 != null && !method_1493()) {
            field_1687.sync(server.getOverworld());
            field_1724.method_5773();
            class_243 eyes = field_1724.method_33571();
            // Only blocks are hit, up to 4.5 from the eyes; Minecraft's crosshair target also
            // picks out entities.
            field_1765 = field_1687.method_17742(new class_3959(eyes, eyes.method_1019(field_1724.method_5828(1f).method_1021(4.5)),
                    class_3959.class_3960.field_17558, class_3959.class_242.field_1348, field_1724));
        }
        if (field_1724 != null) field_1773.method_19418().update(field_1724);
        soundSystem.tick(field_1773.method_19418());
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public void render() {
        framebuffer.bind();
        GL11.glClearColor(0f, 0f, 0f, 1f);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        if (field_1687 != null) {
            class_4184 camera = field_1773.method_19418();
            camera.update(field_1724);
            soundSystem.updateListener(camera);
            worldRenderer.render(camera, field_1773.projection((float) framebuffer.field_1482 / framebuffer.field_1481));
        }
        gui = new BufferedImage(framebuffer.field_1482, framebuffer.field_1481, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = gui.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.scale(GUI_SCALE, GUI_SCALE);
        class_332 context = new class_332(g);
        if (field_1687 != null) HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779(1f));
        // The newest ten messages always show, newest lowest, each centred at x 162; Minecraft's
        // chat HUD draws lines left-aligned and, while chat is closed, fades them out some seconds
        // after they arrive.
        if (field_1687 != null && !field_1690.field_1842) {
            int y = framebuffer.field_1481 / GUI_SCALE - 40;
            for (int i = chat.size() - 1; i >= Math.max(0, chat.size() - 10); i--, y -= 10) {
                context.method_25294(2, y - 1, 322, y + 9, 0x80000000);
                context.method_27534(field_1772, chat.get(i), 162, y, 0xFFFFFF);
            }
        }
        if (field_1755 != null) field_1755.method_25394(context, (int) mouseX, (int) mouseY, 1f);
        guiText = context.texts;
        g.dispose();
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, framebuffer.field_1476);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, 0);
        GL30.glBlitFramebuffer(0, 0, framebuffer.field_1482, framebuffer.field_1481, 0, 0, framebuffer.field_1482, framebuffer.field_1481, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        window.swapBuffers();
    }

    /** The last frame: the world framebuffer with the GUI layer on top. */
    public BufferedImage frameImage() {
        int w = framebuffer.field_1482, h = framebuffer.field_1481;
        ByteBuffer pixels = BufferUtils.createByteBuffer(w * h * 4);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, framebuffer.field_1476);
        GL11.glReadPixels(0, 0, w, h, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, 0);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int i = ((h - 1 - y) * w + x) * 4;
                image.setRGB(x, y, ((pixels.get(i) & 0xFF) << 16) | ((pixels.get(i + 1) & 0xFF) << 8) | (pixels.get(i + 2) & 0xFF));
            }
        if (gui != null) image.getGraphics().drawImage(gui, 0, 0, null);
        return image;
    }

    public void screenshot(Path file) throws IOException {
        ImageIO.write(frameImage(), "png", file.toFile());
    }

    public void stop() {
        if (field_1755 != null) field_1755.method_25432();
        soundSystem.close();
        window.close();
    }
}
