// Stand-in for Minecraft 1.7.10's NBTTagList: only what this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {

    private List<NBTBase> field_74747_a = new ArrayList<>();
    private byte field_74746_b = 0;

    public void func_74742_a(NBTBase tag) {
        if (field_74746_b == 0) {
            field_74746_b = tag.func_74732_a();
        } else if (field_74746_b != tag.func_74732_a()) {
            // A tag of another type is dropped silently here, while Minecraft also prints a
            // mismatch warning to standard error.
            return;
        }
        field_74747_a.add(tag);
    }

    public NBTTagCompound func_150305_b(int index) {
        if (index >= 0 && index < field_74747_a.size() && field_74747_a.get(index) instanceof NBTTagCompound tag) return tag;
        return new NBTTagCompound();
    }

    public String func_150307_f(int index) {
        if (index >= 0 && index < field_74747_a.size() && field_74747_a.get(index) instanceof NBTTagString tag) {
            return tag.func_150285_a_();
        }
        // A non-string element also gives an empty string here, while Minecraft returns that
        // element's toString.
        return "";
    }

    public double func_150309_d(int index) {
        if (index >= 0 && index < field_74747_a.size() && field_74747_a.get(index) instanceof NBTTagDouble tag) {
            return tag.func_150286_g();
        }
        return 0.0D;
    }

    public float func_150308_e(int index) {
        if (index >= 0 && index < field_74747_a.size() && field_74747_a.get(index) instanceof NBTTagFloat tag) {
            return tag.func_150288_h();
        }
        return 0.0F;
    }

    public int func_74745_c() {
        return field_74747_a.size();
    }

    public int func_150303_d() {
        return field_74746_b;
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        byte type = field_74747_a.isEmpty() ? 0 : field_74747_a.get(0).func_74732_a();
        out.writeByte(type);
        out.writeInt(field_74747_a.size());
        for (NBTBase tag : field_74747_a) tag.func_74734_a(out);
    }

    @Override
    void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        if (depth > 512) throw new RuntimeException("Tried to read NBT tag with too high complexity, depth > 512");
        tracker.func_152450_a(8L);
        field_74746_b = in.readByte();
        int size = in.readInt();
        field_74747_a = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            NBTBase tag = NBTBase.func_150284_a(field_74746_b);
            if (tag == null) throw new IOException("Unknown NBT tag type " + field_74746_b);
            tag.func_152446_a(in, depth + 1, tracker);
            field_74747_a.add(tag);
        }
    }

    @Override
    public byte func_74732_a() {
        return 9;
    }

    @Override
    public NBTBase func_74737_b() {
        NBTTagList copy = new NBTTagList();
        copy.field_74746_b = field_74746_b;
        for (NBTBase tag : field_74747_a) copy.field_74747_a.add(tag.func_74737_b());
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagList list && list.field_74746_b == field_74746_b && list.field_74747_a.equals(field_74747_a);
    }

    @Override
    public int hashCode() {
        return field_74747_a.hashCode();
    }

    @Override
    public String toString() {
        // Prints as [a, b], while Minecraft puts each element's index before it and a comma after
        // it, as [0:a,1:b,].
        return field_74747_a.toString();
    }
}
