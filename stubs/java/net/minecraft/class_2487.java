// Plain stand-in of the host (Minecraft), written from the mod's calls. NbtCompound (long values, as the mod stores them), with a plain binary form.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 {
    private final Map<String, Long> longs = new LinkedHashMap<>();

    public boolean method_10545(String key) { return longs.containsKey(key); }
    public long method_10537(String key) { return longs.getOrDefault(key, 0L); }
    public void method_10544(String key, long value) { longs.put(key, value); }

    public void write(DataOutput out) throws IOException {
        out.writeInt(longs.size());
        for (Map.Entry<String, Long> e : longs.entrySet()) {
            out.writeUTF(e.getKey());
            out.writeLong(e.getValue());
        }
    }

    public static class_2487 read(DataInput in) throws IOException {
        class_2487 nbt = new class_2487();
        for (int i = in.readInt(); i > 0; i--) nbt.method_10544(in.readUTF(), in.readLong());
        return nbt;
    }
}
