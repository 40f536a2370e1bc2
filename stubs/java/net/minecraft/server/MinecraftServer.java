// Plain stand-in of the host (Minecraft), written from the mod's calls. The integrated server: one overworld, ticked before the client.
package net.minecraft.server;

import java.nio.file.Path;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2535;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3324 playerManager = new class_3324();
    private final class_3218 overworld;

    public MinecraftServer(class_1937.BlockStore blocks, Path worldDir) {
        this.overworld = new class_3218(this, blocks, worldDir);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3218 getOverworld() {
        return overworld;
    }

    public class_3222 addPlayer(String name, class_2535 connection, double x, double y, double z) {
        class_3222 player = new class_3222(this, overworld, name, connection);
        player.setPos(x, y, z);
        overworld.spawnEntity(player);
        playerManager.method_14571().add(player);
        return player;
    }

    public void tick() {
        playerManager.method_14571().forEach(p -> p.connection.drainToServer());
        overworld.tick();
        // Only END_WORLD_TICK fires here; unlike the real server with Fabric, the server-tick
        // events and START_WORLD_TICK never fire in this stub.
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(overworld);
    }

    public void save() {
        overworld.save();
    }
}
