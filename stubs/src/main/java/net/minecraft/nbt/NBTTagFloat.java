// Stand-in for Minecraft 1.7.10's NBTTagFloat: only what this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagFloat extends NBTBase.NBTPrimitive {

    private float data;

    public NBTTagFloat(float data) {
        this.data = data;
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        out.writeFloat(data);
    }

    @Override
    void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        tracker.func_152450_a(32);
        data = in.readFloat();
    }

    @Override
    public byte func_74732_a() {
        return 5;
    }

    @Override
    public NBTBase func_74737_b() {
        return new NBTTagFloat(data);
    }

    /**
     * Equality uses Float.equals, so NaN matches itself and -0.0 differs from 0.0, unlike
     * Minecraft's ==.
     */
    @Override
    protected Number number() {
        return data;
    }
}
