// Plain stand-in of the host (Minecraft), written from the mod's calls. PacketByteBuf over a netty buffer.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.UUID;

public class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) {
        this.buf = buf;
    }

    public static class_2540 empty() {
        return new class_2540(Unpooled.buffer());
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[buf.readableBytes()];
        buf.getBytes(buf.readerIndex(), bytes);
        return bytes;
    }

    public class_2540 method_52940(double value) { buf.writeDouble(value); return this; }
    public class_2540 method_52941(float value) { buf.writeFloat(value); return this; }
    public class_2540 method_52964(boolean value) { buf.writeBoolean(value); return this; }
    public double readDouble() { return buf.readDouble(); }
    public float readFloat() { return buf.readFloat(); }
    public boolean readBoolean() { return buf.readBoolean(); }

    public class_2540 method_10797(UUID uuid) {
        buf.writeLong(uuid.getMostSignificantBits());
        buf.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() {
        return new UUID(buf.readLong(), buf.readLong());
    }

    public class_2540 method_10813(byte[] bytes) {
        writeVarInt(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    public byte[] method_10795() {
        // No bound on the length here; Minecraft throws if it exceeds the readable bytes.
        byte[] bytes = new byte[readVarInt()];
        buf.readBytes(bytes);
        return bytes;
    }

    private void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    private int readVarInt() {
        int value = 0;
        // No five-byte limit here, unlike Minecraft, which throws on a longer VarInt.
        for (int shift = 0; ; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }
}
