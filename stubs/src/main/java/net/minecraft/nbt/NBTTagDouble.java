// Stand-in for Minecraft 1.7.10's NBTTagDouble: only what this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagDouble extends NBTBase.NBTPrimitive {

    private double data;

    public NBTTagDouble(double data) {
        this.data = data;
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        out.writeDouble(data);
    }

    @Override
    void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        tracker.func_152450_a(64);
        data = in.readDouble();
    }

    @Override
    public byte func_74732_a() {
        return 6;
    }

    @Override
    public NBTBase func_74737_b() {
        return new NBTTagDouble(data);
    }

    /**
     * Equality uses Double.equals, so NaN matches itself and -0.0 differs from 0.0, unlike
     * Minecraft's ==.
     */
    @Override
    protected Number number() {
        return data;
    }
}
