// Stand-in for Minecraft 1.7.10's NBTTagString: only what this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagString extends NBTBase {

    private String data;

    public NBTTagString(String data) {
        if (data == null) throw new IllegalArgumentException("Empty string not allowed");
        this.data = data;
    }

    public String func_150285_a_() {
        return data;
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        out.writeUTF(data);
    }

    @Override
    void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        data = in.readUTF();
        tracker.func_152450_a(16L * data.length());
    }

    @Override
    public byte func_74732_a() {
        return 8;
    }

    @Override
    public NBTBase func_74737_b() {
        return new NBTTagString(data);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagString tag && tag.data.equals(data);
    }

    @Override
    public int hashCode() {
        // Hashes the text alone, unlike Minecraft, which XORs it with the tag's type id.
        return data.hashCode();
    }

    @Override
    public String toString() {
        return "\"" + data + "\"";
    }
}
