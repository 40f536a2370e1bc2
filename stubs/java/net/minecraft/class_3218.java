// Plain stand-in of the host (Minecraft), written from the mod's calls. ServerWorld: ticks its entities, runs the natural spawn pass, keeps persistent states and the world time.
package net.minecraft;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5425 {
    private final MinecraftServer server;
    private final Path dir;
    private final class_26 persistentStates;

    public class_3218(MinecraftServer server, class_1937.BlockStore blocks, Path dir) {
        super(blocks, false);
        this.server = server;
        this.dir = dir;
        this.persistentStates = new class_26(dir);
        Path level = dir.resolve("level.dat");
        if (Files.exists(level)) {
            try (DataInputStream in = new DataInputStream(Files.newInputStream(level))) {
                blocks.time = in.readLong();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public class_26 method_17983() { return persistentStates; }

    @Override
    public class_3218 method_8410() {
        return this;
    }

    @Override
    public List<class_3222> method_18456() {
        return method_8390(class_3222.class, new class_238(-3e7, -3e7, -3e7, 3e7, 3e7, 3e7), p -> true);
    }

    @Override
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        // Sent to every player but except, at any distance; Minecraft sends only to players within
        // hearing range.
        for (class_3222 player : method_18456()) {
            if (player != except) player.playSound(sound, category, x, y, z, volume, pitch);
        }
    }

    public void spawnEntity(class_1297 entity) {
        entities.add(entity);
    }

    public void tick() {
        blocks.time++;
        for (class_1297 e : new ArrayList<>(entities)) {
            if (!e.method_31481()) e.method_5773();
        }
        entities.removeIf(class_1297::method_31481);
        spawnPass();
    }

    /** Near each player, one try per spawn entry of the biome: a spot on the ground that the type's spawn rule allows. */
    private void spawnPass() {
        // Every tick each entry is tried near each player, with no mob cap, weighted pick or
        // minimum distance; Minecraft's natural spawning has all three.
        for (class_1959.SpawnEntry entry : class_1959.PLAINS.spawns) {
            for (class_3222 player : method_18456()) {
                class_1317.Entry<?> rule = class_1317.get(entry.type());
                int x = player.method_24515().method_10263() + field_9229.method_43048(49) - 24;
                int z = player.method_24515().method_10260() + field_9229.method_43048(49) - 24;
                int top = rule == null ? blocks.maxY + 1 : rule.heightmap().top(this, x, z, blocks.maxY);
                int y = player.method_24515().method_10264() - 8 + field_9229.method_43048(17);
                class_2338 pos = new class_2338(x, Math.min(y, top), z);
                if (rule != null && !rule.location().isValid(this, pos)) continue;
                int count = entry.minGroupSize() + field_9229.method_43048(entry.maxGroupSize() - entry.minGroupSize() + 1);
                for (int i = 0; i < count; i++) {
                    if (!class_1317.canSpawn(entry.type(), this, class_3730.field_16459, pos, field_9229)) break;
                    class_1297 entity = entry.type().method_5883(this);
                    entity.setPos(x + 0.5, pos.method_10264(), z + 0.5);
                    spawnEntity(entity);
                }
            }
        }
    }

    public void save() {
        persistentStates.save();
        // level.dat holds only the time as a raw long; Minecraft's is a compressed NBT file.
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(dir.resolve("level.dat")))) {
            out.writeLong(blocks.time);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
