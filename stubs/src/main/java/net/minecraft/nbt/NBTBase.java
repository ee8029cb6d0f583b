// Stand-in for Minecraft 1.7.10's NBTBase: only what this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class NBTBase {

    abstract void func_74734_a(DataOutput out) throws IOException;

    abstract void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException;

    public abstract byte func_74732_a();

    public abstract NBTBase func_74737_b();

    static NBTBase func_150284_a(byte id) {
        return switch (id) {
            case 1 -> new NBTTagByte((byte) 0);
            case 2 -> new NBTTagShort((short) 0);
            case 3 -> new NBTTagInt(0);
            case 4 -> new NBTTagLong(0L);
            case 5 -> new NBTTagFloat(0F);
            case 6 -> new NBTTagDouble(0D);
            case 7 -> new NBTTagByteArray(new byte[0]);
            case 8 -> new NBTTagString("");
            case 9 -> new NBTTagList();
            case 10 -> new NBTTagCompound();
            case 11 -> new NBTTagIntArray(new int[0]);
            // Id 0 falls to null here, like unknown ids, where Minecraft returns an NBTTagEnd.
            default -> null;
        };
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTBase tag && tag.func_74732_a() == func_74732_a();
    }

    @Override
    public int hashCode() {
        return func_74732_a();
    }

    public abstract static class NBTPrimitive extends NBTBase {

        /** The tag's value; each getter below narrows or widens it as a Java cast would. */
        protected abstract Number number();

        public long func_150291_c() {
            return number().longValue();
        }

        public int func_150287_d() {
            return number().intValue();
        }

        public short func_150289_e() {
            return number().shortValue();
        }

        public byte func_150290_f() {
            return number().byteValue();
        }

        public double func_150286_g() {
            return number().doubleValue();
        }

        public float func_150288_h() {
            return number().floatValue();
        }

        @Override
        public boolean equals(Object other) {
            return other != null && other.getClass() == getClass() && ((NBTPrimitive) other).number().equals(number());
        }

        @Override
        public int hashCode() {
            return number().hashCode();
        }

        /**
         * Gives the bare number, while Minecraft's byte, short, long, float and double tags append
         * b, s, L, f or d.
         */
        @Override
        public String toString() {
            return number().toString();
        }
    }
}
