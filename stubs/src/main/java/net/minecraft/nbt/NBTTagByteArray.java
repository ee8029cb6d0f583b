// Stand-in for Minecraft 1.7.10's NBTTagByteArray: only what this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class NBTTagByteArray extends NBTBase {

    private byte[] data;

    public NBTTagByteArray(byte[] data) {
        this.data = data;
    }

    public byte[] func_150292_c() {
        return data;
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        out.writeInt(data.length);
        out.write(data);
    }

    @Override
    void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        int length = in.readInt();
        tracker.func_152450_a(8L * length);
        data = new byte[length];
        in.readFully(data);
    }

    @Override
    public byte func_74732_a() {
        return 7;
    }

    @Override
    public NBTBase func_74737_b() {
        return new NBTTagByteArray(data.clone());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagByteArray tag && Arrays.equals(tag.data, data);
    }

    @Override
    public int hashCode() {
        // Hashes the bytes alone, unlike Minecraft, which XORs this hash with the tag's type id.
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return "[" + data.length + " bytes]";
    }
}
