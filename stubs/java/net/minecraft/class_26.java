// Plain stand-in of the host (Minecraft), written from the mod's calls. PersistentStateManager: keeps states by key, writes the dirty ones to <world>/data/<key>.dat on save, reads them back.
package net.minecraft;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class class_26 {
    private static final class_7225.class_7874 REGISTRIES = new class_7225.class_7874() {};
    private final Path dir;
    private final Map<String, class_18> states = new HashMap<>();

    class_26(Path worldDir) {
        this.dir = worldDir.resolve("data");
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String key) {
        return (T) states.computeIfAbsent(key, k -> {
            Path file = dir.resolve(k + ".dat");
            if (!Files.exists(file)) return type.constructor().get();
            // Reads plain NBT without data fixing; Minecraft's saved data is compressed and
            // updated by data version.
            try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
                return type.deserializer().apply(class_2487.read(in), REGISTRIES);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    void save() {
        try {
            Files.createDirectories(dir);
            for (Map.Entry<String, class_18> e : states.entrySet()) {
                if (!e.getValue().takeDirty()) continue;
                try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(dir.resolve(e.getKey() + ".dat")))) {
                    // Written bare and uncompressed, unlike Minecraft's files.
                    e.getValue().method_75(new class_2487(), REGISTRIES).write(out);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
