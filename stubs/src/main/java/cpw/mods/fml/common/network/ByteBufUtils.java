// Stand-in for FML (Forge 1.7.10)'s ByteBufUtils: only what this mod calls.
package cpw.mods.fml.common.network;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTSizeTracker;
import net.minecraft.nbt.NBTTagCompound;

import io.netty.buffer.ByteBuf;

/**
 * Item stacks go over the wire as the stack's whole saved NBT compound, gzip-compressed behind a
 * short length, with -1 for null. Vanilla's PacketBuffer, which FML uses, instead writes a short
 * item id (-1 for null), a byte count, a short damage and then the tag. Stacks written by this
 * stub can therefore only be read back by this stub.
 */
public class ByteBufUtils {

    public static int readVarInt(ByteBuf buf, int maxSize) {
        if (maxSize <= 0 || maxSize > 5) throw new IllegalArgumentException("Varint length is between 1 and 5, not " + maxSize);
        int value = 0;
        int bytes = 0;
        byte in;
        do {
            in = buf.readByte();
            value |= (in & 0x7F) << (bytes++ * 7);
            if (bytes > maxSize) throw new RuntimeException("Varint is too big, more than " + maxSize + " bytes");
        } while ((in & 0x80) == 0x80);
        return value;
    }

    public static void writeVarInt(ByteBuf to, int toWrite, int maxSize) {
        if (varIntByteCount(toWrite) > maxSize) {
            throw new IllegalArgumentException("Integer " + toWrite + " is too big for " + maxSize + " bytes");
        }
        while ((toWrite & -128) != 0) {
            to.writeByte(toWrite & 127 | 128);
            toWrite >>>= 7;
        }
        to.writeByte(toWrite);
    }

    private static int varIntByteCount(int value) {
        int count = 1;
        while ((value & -128) != 0) {
            value >>>= 7;
            count++;
        }
        return count;
    }

    /** A short whose top bit marks one more byte carrying bits 15-22. */
    public static int readVarShort(ByteBuf buf) {
        int low = buf.readUnsignedShort();
        int high = 0;
        if ((low & 0x8000) != 0) {
            low &= 0x7FFF;
            high = buf.readUnsignedByte();
        }
        return ((high & 0xFF) << 15) | low;
    }

    public static void writeVarShort(ByteBuf buf, int toWrite) {
        int low = toWrite & 0x7FFF;
        int high = (toWrite & 0x7F8000) >> 15;
        if (high != 0) low |= 0x8000;
        buf.writeShort(low);
        if (high != 0) buf.writeByte(high);
    }

    public static String readUTF8String(ByteBuf from) {
        int len = readVarInt(from, 2);
        String str = from.toString(from.readerIndex(), len, StandardCharsets.UTF_8);
        from.readerIndex(from.readerIndex() + len);
        return str;
    }

    public static void writeUTF8String(ByteBuf to, String string) {
        byte[] utf8 = string.getBytes(StandardCharsets.UTF_8);
        writeVarInt(to, utf8.length, 2);
        to.writeBytes(utf8);
    }

    /** The tag, gzip-compressed behind its length; length -1 for null. */
    public static void writeTag(ByteBuf to, NBTTagCompound tag) {
        if (tag == null) {
            to.writeShort(-1);
            return;
        }
        try {
            byte[] bytes = CompressedStreamTools.func_74798_a(tag);
            to.writeShort((short) bytes.length);
            to.writeBytes(bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static NBTTagCompound readTag(ByteBuf from) {
        short length = from.readShort();
        if (length < 0) return null;
        byte[] bytes = new byte[length];
        from.readBytes(bytes);
        try {
            return CompressedStreamTools.func_152457_a(bytes, new NBTSizeTracker(2097152L));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The stack as its saved NBT; null as no tag. */
    public static void writeItemStack(ByteBuf to, ItemStack stack) {
        writeTag(to, stack == null ? null : stack.func_77955_b(new NBTTagCompound()));
    }

    public static ItemStack readItemStack(ByteBuf from) {
        NBTTagCompound tag = readTag(from);
        return tag == null ? null : ItemStack.func_77949_a(tag);
    }
}
