// Plain stand-in of the host (Minecraft), written from the mod's calls. Channel: the playing sources; a tick drops the stopped ones.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_4235 {
    private final Set<class_4236> field_18937 = new HashSet<>();

    /**
     * Synchronous, null on failure; Minecraft's channel creates sources on its sound executor and
     * returns a future.
     */
    class_4236 create() {
        class_4224 source = class_4224.create();
        if (source == null) return null;
        class_4236 manager = new class_4236(source);
        field_18937.add(manager);
        return manager;
    }

    public void method_19722() {
        field_18937.removeIf(manager -> {
            if (!manager.field_18941.isStopped()) return false;
            manager.field_18941.close();
            manager.closed = true;
            return true;
        });
    }

    void close() {
        field_18937.forEach(m -> m.field_18941.close());
        field_18937.clear();
    }

    public static class class_4236 {
        private final class_4224 field_18941;
        boolean closed;

        class_4236(class_4224 source) {
            this.field_18941 = source;
        }

        public class_4224 source() {
            return field_18941;
        }
    }
}
