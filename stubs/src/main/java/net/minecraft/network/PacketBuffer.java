// Stand-in for Minecraft 1.7.10's PacketBuffer: a ByteBuf wrapper with only the members this mod calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/**
 * Unlike Minecraft's PacketBuffer, which extends ByteBuf, this only wraps one, so it cannot be
 * passed as a ByteBuf.
 */
public class PacketBuffer {

    private final ByteBuf field_150794_a;

    public PacketBuffer(ByteBuf buf) {
        this.field_150794_a = buf;
    }

    public ByteBuf writeInt(int value) {
        return field_150794_a.writeInt(value);
    }

    public int readInt() {
        return field_150794_a.readInt();
    }

    public ByteBuf writeLong(long value) {
        return field_150794_a.writeLong(value);
    }

    public long readLong() {
        return field_150794_a.readLong();
    }

    public ByteBuf writeBytes(byte[] bytes) {
        return field_150794_a.writeBytes(bytes);
    }

    public ByteBuf readBytes(byte[] bytes) {
        return field_150794_a.readBytes(bytes);
    }

    public int readableBytes() {
        return field_150794_a.readableBytes();
    }
}
