// Stand-in for Minecraft 1.7.10's CompressedStreamTools: only what this mod calls.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressedStreamTools {

    public static NBTTagCompound func_74796_a(InputStream input) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(input)))) {
            return func_152456_a(in, new NBTSizeTracker(Long.MAX_VALUE));
        }
    }

    public static byte[] func_74798_a(NBTTagCompound tag) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(bytes))) {
            func_74800_a(tag, out);
        }
        return bytes.toByteArray();
    }

    public static NBTTagCompound func_152457_a(byte[] data, NBTSizeTracker tracker) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new ByteArrayInputStream(data))))) {
            return func_152456_a(in, tracker);
        }
    }

    public static void func_74800_a(NBTTagCompound tag, DataOutput out) throws IOException {
        out.writeByte(tag.func_74732_a());
        out.writeUTF("");
        tag.func_74734_a(out);
    }

    public static NBTTagCompound func_152456_a(DataInput in, NBTSizeTracker tracker) throws IOException {
        byte type = in.readByte();
        // A leading end tag gives an empty compound here. Minecraft reads it as an NBTTagEnd and
        // throws "Root tag must be a named compound tag", as it does for any non-compound root.
        if (type == 0) return new NBTTagCompound();
        in.readUTF();
        NBTBase tag = NBTBase.func_150284_a(type);
        if (!(tag instanceof NBTTagCompound compound)) throw new IOException("Root tag must be a named compound tag");
        compound.func_152446_a(in, 0, tracker);
        return compound;
    }
}
