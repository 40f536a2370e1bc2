// Plain stand-in of the host (Minecraft), written from the mod's calls. ClientWorld: client-side copies of the server's entities, made through their entity type and moved
// to the server copy each tick; sounds played here go to the sound system.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_638 extends class_1937 {
    private final class_310 client;
    private final Map<UUID, class_1297> byUuid = new HashMap<>();

    public class_638(class_310 client, class_1937.BlockStore blocks) {
        super(blocks, true);
        this.client = client;
    }

    public Iterable<class_1297> method_18112() {
        return entities;
    }

    public class_1297 byUuid(UUID uuid) {
        return byUuid.get(uuid);
    }

    @Override
    public void addEntity(class_1297 entity) {
        super.addEntity(entity);
        byUuid.put(entity.method_5667(), entity);
    }

    @Override
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
        // useDistance is ignored here; the host delays distant sounds by their distance.
        client.getSoundSystem().method_4854(new class_1109(sound.id(), category, volume, pitch, x, y, z));
    }

    @Override
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        if (except == client.field_1724) method_8486(x, y, z, sound, category, volume, pitch, false);
    }

    void sync(class_3218 server) {
        Set<UUID> alive = new HashSet<>();
        for (class_1297 source : server.entities()) {
            if (source.method_31481()) continue;
            alive.add(source.method_5667());
            class_1297 copy = byUuid.get(source.method_5667());
            if (copy == null) {
                copy = source instanceof class_3222 player ? new class_745(this, player.getName()) : source.getType().method_5883(this);
                copy.setUuid(source.method_5667());
                addEntity(copy);
            }
            if (copy != client.field_1724) {
                copy.setPos(source.method_23317(), source.method_23318(), source.method_23321());
                copy.setRotation(source.getYaw(), source.getPitch());
                class_243 v = source.method_18798();
                copy.method_18800(v.field_1352, v.field_1351, v.field_1350);
                copy.setSprinting(source.method_5624());
                copy.setSneaking(source.method_5715());
            }
            if (copy instanceof class_1309 living && source instanceof class_1309 sourceLiving) living.method_6033(sourceLiving.method_6032());
        }
        entities.removeIf(e -> {
            if (alive.contains(e.method_5667())) return false;
            e.method_31472();
            byUuid.remove(e.method_5667());
            return true;
        });
    }
}
