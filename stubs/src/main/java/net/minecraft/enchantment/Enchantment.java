// Stand-in for Minecraft 1.7.10's Enchantment: only what this mod calls.
package net.minecraft.enchantment;

public class Enchantment {

    public static final Enchantment[] field_77331_b = new Enchantment[256];
    public static final Enchantment field_77341_i = new Enchantment(6, 2, "waterWorker");
    public static final Enchantment field_77334_n = new Enchantment(20, 2, "fire");
    public static final Enchantment field_77348_q = new Enchantment(33, 1, "untouching");
    public static final Enchantment field_77346_s = new Enchantment(35, 2, "lootBonus");

    public final int field_77352_x;
    protected String field_77350_z;

    protected Enchantment(int id, int weight, String name) {
        this.field_77352_x = id;
        this.field_77350_z = name;
        if (field_77331_b[id] != null) throw new IllegalArgumentException("Duplicate enchantment id! " + id);
        field_77331_b[id] = this;
    }
}
