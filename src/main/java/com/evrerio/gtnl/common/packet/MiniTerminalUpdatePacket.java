/*
 * Carries a mini ME terminal update from server to client as an NBT tag plus one gzip-compressed
 * block of entries, each entry an int key followed by an AE stack. The sender first calls encode
 * to split and compress the entries into parts, then builds one packet per part with the matching
 * byte array. read rebuilds the entry list from that block, and handleClient passes the tag and
 * the entries to MiniTerminalClient.receive.
 */
package com.evrerio.gtnl.common.packet;

import appeng.api.storage.data.IAEStack;
import appeng.util.Platform;

import com.gtnllib.network.ClientboundPacket;
import com.evrerio.gtnl.client.meminiterminal.MiniTerminalClient;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Server-to-client mini portable terminal update.
 */
public class MiniTerminalUpdatePacket extends ClientboundPacket {

    public static final String TERMINAL_ID_KEY = "terminalId";
    /**
     * Raw (uncompressed) bytes per part before encode starts a new one, for example 300 KiB
     * entries go one per part because two would reach 600 KiB.
     */
    private static final int PART_BYTES = 512 * 1024;
    /**
     * Ceiling on decompressed bytes accepted by read and on raw bytes accepted by compress.
     */
    private static final int MAX_PART_BYTES = 16 * 1024 * 1024;
    /**
     * Deflate level 1, the fastest and lightest setting.
     */
    public static final int COMPRESSION_LEVEL = 1;

    private NBTTagCompound data;
    /**
     * Stays empty when the tag-only constructor is used, which writes a length of 0 and so decodes
     * to no entries.
     */
    private byte[] compressed = new byte[0];
    private List<Entry> entries = List.of();

    public MiniTerminalUpdatePacket() {}

    public MiniTerminalUpdatePacket(NBTTagCompound data) {
        this.data = data;
    }

    public MiniTerminalUpdatePacket(NBTTagCompound data, byte[] compressed) {
        this.data = data;
        this.compressed = compressed;
    }

    @Override
    protected void read(ByteBuf buf) {
        data = ByteBufUtils.readTag(buf);
        int bytes = buf.readInt();
        // The declared length must fit in what is left of the buffer, so a negative or inflated
        // length fails before anything is decompressed.
        if (bytes < 0 || bytes > buf.readableBytes()) throw new IllegalArgumentException("Mini terminal entries");
        if (bytes == 0) return;
        ByteBuf raw = Unpooled.buffer();
        try (InputStream in = new GZIPInputStream(new ByteBufInputStream(buf.readSlice(bytes)))) {
            // Reads at most one byte past the limit, so output larger than MAX_PART_BYTES is
            // caught below without inflating all of it.
            raw.writeBytes(in.readNBytes(MAX_PART_BYTES + 1));
        } catch (IOException e) {
            // raw is released on every failure path because it is not yet inside the try/finally
            // below.
            raw.release();
            throw new IllegalArgumentException("Mini terminal entries", e);
        } catch (RuntimeException e) {
            raw.release();
            throw e;
        }
        try {
            if (raw.readableBytes() > MAX_PART_BYTES) throw new IllegalArgumentException("Mini terminal entries");
            List<Entry> decoded = new ObjectArrayList<>();
            while (raw.isReadable()) {
                // Entries are read back to back until the buffer is exhausted, mirroring the
                // int-then-stack layout that encode writes.
                decoded.add(new Entry(raw.readInt(), Platform.readStackByte(raw)));
            }
            entries = decoded;
        } finally {
            raw.release();
        }
    }

    @Override
    protected void write(ByteBuf buf) {
        ByteBufUtils.writeTag(buf, data);
        buf.writeInt(compressed.length);
        buf.writeBytes(compressed);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void handleClient(Minecraft minecraft) {
        minecraft.func_152344_a(() -> MiniTerminalClient.receive(data, entries));
    }

    public static List<byte[]> encode(List<Entry> entries) throws IOException {
        return encode(entries, COMPRESSION_LEVEL);
    }

    public static List<byte[]> encode(List<Entry> entries, int compressionLevel) throws IOException {
        List<byte[]> parts = new ObjectArrayList<>();
        // The initial capacity guesses 64 bytes per entry but never starts above one part; the
        // buffer grows as needed.
        ByteBuf part = Unpooled.buffer(Math.min(PART_BYTES, 64 + entries.size() * 64));
        try {
            for (Entry entry : entries) {
                int start = part.writerIndex();
                part.writeInt(entry.key());
                Platform.writeStackByte(entry.stack(), part);
                // An entry that leaves the part at or under 512 KiB stays where it is.
                if (part.readableBytes() <= PART_BYTES) continue;
                // An entry that is too large on its own, starting at offset 0 with nothing before
                // it to split off, cannot be placed and fails the whole encode.
                if (start == 0) throw new IOException("Oversize ME mini portable terminal entry");
                ByteBuf next = Unpooled.buffer(PART_BYTES);
                try {
                    // Moves the bytes of the entry that overflowed into a fresh buffer, then
                    // truncates the current part back to where that entry began.
                    next.writeBytes(part, start, part.writerIndex() - start);
                    part.writerIndex(start);
                    ByteBuf previous = part;
                    // Clearing part before compress stops the outer finally from releasing it
                    // twice, since compress releases its argument itself.
                    part = null;
                    parts.add(compress(previous, compressionLevel));
                    part = next;
                    next = null;
                } finally {
                    if (next != null) next.release();
                }
            }
            ByteBuf last = part;
            part = null;
            // The last part is always added, so an empty entry list yields one empty byte array.
            parts.add(compress(last, compressionLevel));
            return parts;
        } finally {
            if (part != null) part.release();
        }
    }

    private static byte[] compress(ByteBuf raw, int compressionLevel) throws IOException {
        try {
            // An empty buffer gives an empty array rather than a gzip stream, which read treats as
            // no entries.
            if (!raw.isReadable()) return new byte[0];
            if (raw.readableBytes() > MAX_PART_BYTES) throw new IOException("Oversize ME mini portable terminal entry");
            ByteArrayOutputStream out = new ByteArrayOutputStream(raw.readableBytes() / 4 + 64);
            try (GZIPOutputStream gzip = new LeveledGZIPOutputStream(out, compressionLevel)) {
                raw.readBytes(gzip, raw.readableBytes());
            }
            return out.toByteArray();
        } finally {
            raw.release();
        }
    }

    /**
     * GZIPOutputStream offers no level parameter, so this subclass sets the level on its protected
     * Deflater right after construction.
     */
    private static class LeveledGZIPOutputStream extends GZIPOutputStream {

        LeveledGZIPOutputStream(OutputStream out, int level) throws IOException {
            super(out);
            def.setLevel(level);
        }
    }

    public record Entry(int key, IAEStack<?> stack) {}
}
