// Stand-in for Minecraft 1.7.10's ItemEnchantedBook: keeps its enchantments under StoredEnchantments.
package net.minecraft.item;

import net.minecraft.enchantment.EnchantmentData;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class ItemEnchantedBook extends Item {

    public ItemEnchantedBook() {
        func_77625_d(1);
    }

    public NBTTagList func_92110_g(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        return tag != null && tag.func_150297_b("StoredEnchantments", 9) ? tag.func_150295_c("StoredEnchantments", 10) : new NBTTagList();
    }

    /** Stores the enchantment, or raises the level stored for it. */
    public void func_92115_a(ItemStack stack, EnchantmentData data) {
        NBTTagList list = func_92110_g(stack);
        boolean stored = false;
        // Every entry with the data's id gets its level raised, where vanilla's loop stops at the
        // first match.
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            if (entry.func_74765_d("id") == data.field_76302_b.field_77352_x) {
                if (entry.func_74765_d("lvl") < data.field_76303_c) entry.func_74777_a("lvl", (short) data.field_76303_c);
                stored = true;
            }
        }
        if (!stored) {
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74777_a("id", (short) data.field_76302_b.field_77352_x);
            entry.func_74777_a("lvl", (short) data.field_76303_c);
            list.func_74742_a(entry);
        }
        if (stack.func_77978_p() == null) stack.func_77982_d(new NBTTagCompound());
        stack.func_77978_p().func_74782_a("StoredEnchantments", list);
    }
}
