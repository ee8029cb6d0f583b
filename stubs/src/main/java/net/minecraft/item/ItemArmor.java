// Stand-in for Minecraft 1.7.10's ItemArmor: only what this mod calls.
package net.minecraft.item;

public class ItemArmor extends Item {

    public final int field_77881_a;
    public final int field_77879_b;
    public final int field_77880_c;
    private final ArmorMaterial field_77878_bZ;

    public ItemArmor(ArmorMaterial material, int renderIndex, int armorType) {
        this.field_77878_bZ = material;
        this.field_77881_a = armorType;
        this.field_77880_c = renderIndex;
        this.field_77879_b = material.func_78044_b(armorType);
        func_77656_e(material.func_78046_a(armorType));
        // Unlike the game, no creative tab or dispenser behavior is set, and with no
        // repair-material override the anvil's material repair never accepts armor.
        this.field_77777_bU = 1;
    }

    public ArmorMaterial func_82812_d() {
        return field_77878_bZ;
    }

    @Override
    public int func_77619_b() {
        return field_77878_bZ.func_78045_a();
    }

    public static class ArmorMaterial {

        private static final int[] MAX_DAMAGE = { 11, 16, 15, 13 };

        private final String name;
        private final int maxDamageFactor;
        private final int[] damageReductionAmountArray;
        private final int enchantability;

        public ArmorMaterial(String name, int durability, int[] reductions, int enchantability) {
            this.name = name;
            this.maxDamageFactor = durability;
            this.damageReductionAmountArray = reductions;
            this.enchantability = enchantability;
        }

        public int func_78046_a(int armorType) {
            return MAX_DAMAGE[armorType] * maxDamageFactor;
        }

        public int func_78044_b(int armorType) {
            return damageReductionAmountArray[armorType];
        }

        public int func_78045_a() {
            return enchantability;
        }

        public String name() {
            return name;
        }
    }
}
