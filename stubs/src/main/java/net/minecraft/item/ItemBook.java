// Stand-in for Minecraft 1.7.10's ItemBook: a single book takes enchantments, at enchantability 1.
package net.minecraft.item;

public class ItemBook extends Item {

    @Override
    public boolean func_77616_k(ItemStack stack) {
        return stack.field_77994_a == 1;
    }

    @Override
    public int func_77619_b() {
        return 1;
    }
}
