// Stand-in for Minecraft 1.7.10's NBTTagCompound: only what this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NBTTagCompound extends NBTBase {

    private Map<String, NBTBase> field_74784_a = new HashMap<>();

    public Set<String> func_150296_c() {
        return field_74784_a.keySet();
    }

    public void func_74782_a(String key, NBTBase value) {
        field_74784_a.put(key, value);
    }

    public void func_74774_a(String key, byte value) {
        field_74784_a.put(key, new NBTTagByte(value));
    }

    public void func_74777_a(String key, short value) {
        field_74784_a.put(key, new NBTTagShort(value));
    }

    public void func_74768_a(String key, int value) {
        field_74784_a.put(key, new NBTTagInt(value));
    }

    public void func_74772_a(String key, long value) {
        field_74784_a.put(key, new NBTTagLong(value));
    }

    public void func_74776_a(String key, float value) {
        field_74784_a.put(key, new NBTTagFloat(value));
    }

    public void func_74780_a(String key, double value) {
        field_74784_a.put(key, new NBTTagDouble(value));
    }

    public void func_74778_a(String key, String value) {
        field_74784_a.put(key, new NBTTagString(value));
    }

    public void func_74773_a(String key, byte[] value) {
        field_74784_a.put(key, new NBTTagByteArray(value));
    }

    public void func_74783_a(String key, int[] value) {
        field_74784_a.put(key, new NBTTagIntArray(value));
    }

    public void func_74757_a(String key, boolean value) {
        func_74774_a(key, (byte) (value ? 1 : 0));
    }

    public NBTBase func_74781_a(String key) {
        return field_74784_a.get(key);
    }

    public byte func_150299_b(String key) {
        NBTBase tag = field_74784_a.get(key);
        return tag != null ? tag.func_74732_a() : 0;
    }

    public boolean func_74764_b(String key) {
        return field_74784_a.containsKey(key);
    }

    public boolean func_150297_b(String key, int type) {
        byte actual = func_150299_b(key);
        if (actual == type) return true;
        if (type != 99) return false;
        return actual >= 1 && actual <= 6;
    }

    private NBTPrimitive primitive(String key) {
        return field_74784_a.get(key) instanceof NBTPrimitive tag ? tag : null;
    }

    public byte func_74771_c(String key) {
        NBTPrimitive tag = primitive(key);
        return tag == null ? 0 : tag.func_150290_f();
    }

    public short func_74765_d(String key) {
        NBTPrimitive tag = primitive(key);
        return tag == null ? 0 : tag.func_150289_e();
    }

    public int func_74762_e(String key) {
        NBTPrimitive tag = primitive(key);
        return tag == null ? 0 : tag.func_150287_d();
    }

    public long func_74763_f(String key) {
        NBTPrimitive tag = primitive(key);
        return tag == null ? 0L : tag.func_150291_c();
    }

    public float func_74760_g(String key) {
        NBTPrimitive tag = primitive(key);
        return tag == null ? 0F : tag.func_150288_h();
    }

    public double func_74769_h(String key) {
        NBTPrimitive tag = primitive(key);
        return tag == null ? 0D : tag.func_150286_g();
    }

    public String func_74779_i(String key) {
        return field_74784_a.get(key) instanceof NBTTagString tag ? tag.func_150285_a_() : "";
    }

    public byte[] func_74770_j(String key) {
        return field_74784_a.get(key) instanceof NBTTagByteArray tag ? tag.func_150292_c() : new byte[0];
    }

    public int[] func_74759_k(String key) {
        return field_74784_a.get(key) instanceof NBTTagIntArray tag ? tag.func_150302_c() : new int[0];
    }

    public NBTTagCompound func_74775_l(String key) {
        return field_74784_a.get(key) instanceof NBTTagCompound tag ? tag : new NBTTagCompound();
    }

    public NBTTagList func_150295_c(String key, int type) {
        if (field_74784_a.get(key) instanceof NBTTagList tag) {
            return tag.func_74745_c() > 0 && tag.func_150303_d() != type ? new NBTTagList() : tag;
        }
        return new NBTTagList();
    }

    public boolean func_74767_n(String key) {
        return func_74771_c(key) != 0;
    }

    public void func_82580_o(String key) {
        field_74784_a.remove(key);
    }

    public boolean func_82582_d() {
        return field_74784_a.isEmpty();
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        for (Map.Entry<String, NBTBase> entry : field_74784_a.entrySet()) {
            NBTBase tag = entry.getValue();
            out.writeByte(tag.func_74732_a());
            out.writeUTF(entry.getKey());
            tag.func_74734_a(out);
        }
        out.writeByte(0);
    }

    @Override
    void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        if (depth > 512) throw new RuntimeException("Tried to read NBT tag with too high complexity, depth > 512");
        field_74784_a.clear();
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            tracker.func_152450_a(16L * key.length());
            NBTBase tag = NBTBase.func_150284_a(type);
            if (tag == null) throw new IOException("Unknown NBT tag type " + type);
            tag.func_152446_a(in, depth + 1, tracker);
            field_74784_a.put(key, tag);
        }
    }

    @Override
    public byte func_74732_a() {
        return 10;
    }

    @Override
    public NBTBase func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> entry : field_74784_a.entrySet()) {
            copy.func_74782_a(entry.getKey(), entry.getValue().func_74737_b());
        }
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagCompound tag && tag.field_74784_a.equals(field_74784_a);
    }

    @Override
    public int hashCode() {
        return field_74784_a.hashCode();
    }

    @Override
    public String toString() {
        // Entries are joined by commas with none after the last, while Minecraft ends every entry
        // with a comma, as {a:1,}.
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, NBTBase> entry : field_74784_a.entrySet()) {
            if (out.length() > 1) out.append(',');
            out.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return out.append('}').toString();
    }
}
