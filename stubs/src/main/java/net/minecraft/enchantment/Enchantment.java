// Stand-in for Minecraft 1.7.10's Enchantment: only what this mod calls.
package net.minecraft.enchantment;

public class Enchantment {

    public static final Enchantment[] field_77331_b = new Enchantment[256];
    public static final Enchantment field_77341_i = new Enchantment(6, 2, "waterWorker") {

        @Override
        public int func_77321_a(int level) {
            return 1;
        }

        @Override
        public int func_77317_b(int level) {
            return func_77321_a(level) + 40;
        }
    };
    public static final Enchantment field_77334_n = new Enchantment(20, 2, "fire") {

        @Override
        public int func_77321_a(int level) {
            return 10 + 20 * (level - 1);
        }

        @Override
        public int func_77317_b(int level) {
            return super.func_77321_a(level) + 50;
        }

        @Override
        public int func_77325_b() {
            return 2;
        }
    };
    public static final Enchantment field_77348_q = new Enchantment(33, 1, "untouching") {

        @Override
        public int func_77321_a(int level) {
            return 15;
        }

        @Override
        public int func_77317_b(int level) {
            return super.func_77321_a(level) + 50;
        }

        @Override
        public boolean func_77326_a(Enchantment other) {
            return super.func_77326_a(other) && other != field_77346_s;
        }
    };
    public static final Enchantment field_77346_s = new Enchantment(35, 2, "lootBonus") {

        @Override
        public int func_77321_a(int level) {
            return 15 + (level - 1) * 9;
        }

        @Override
        public int func_77317_b(int level) {
            return super.func_77321_a(level) + 50;
        }

        @Override
        public int func_77325_b() {
            return 3;
        }

        @Override
        public boolean func_77326_a(Enchantment other) {
            return super.func_77326_a(other) && other != field_77348_q;
        }
    };

    public final int field_77352_x;
    private final int field_77333_a;
    protected String field_77350_z;

    protected Enchantment(int id, int weight, String name) {
        this.field_77352_x = id;
        this.field_77333_a = weight;
        // The bare name is kept here. Minecraft stores it with an enchantment. prefix, as its
        // translation key.
        this.field_77350_z = name;
        if (field_77331_b[id] != null) throw new IllegalArgumentException("Duplicate enchantment id! " + id);
        field_77331_b[id] = this;
    }

    public int func_77324_c() {
        return field_77333_a;
    }

    public int func_77319_d() {
        return 1;
    }

    public int func_77325_b() {
        return 1;
    }

    /** The lowest modified enchanting level that gives this enchantment at the level. */
    public int func_77321_a(int level) {
        return 1 + level * 10;
    }

    public int func_77317_b(int level) {
        return func_77321_a(level) + 5;
    }

    public boolean func_77326_a(Enchantment other) {
        return this != other;
    }

    public boolean isAllowedOnBooks() {
        return true;
    }
}
