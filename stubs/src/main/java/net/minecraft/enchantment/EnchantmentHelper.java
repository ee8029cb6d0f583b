// Stand-in for Minecraft 1.7.10's EnchantmentHelper: only what this mod calls.
package net.minecraft.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class EnchantmentHelper {

    public static Map<Integer, Integer> func_82781_a(ItemStack stack) {
        Map<Integer, Integer> map = new LinkedHashMap<>();
        NBTTagList list = stack.func_77986_q();
        if (list != null) {
            for (int i = 0; i < list.func_74745_c(); i++) {
                NBTTagCompound entry = list.func_150305_b(i);
                map.put((int) entry.func_74765_d("id"), (int) entry.func_74765_d("lvl"));
            }
        }
        return map;
    }

    public static void func_82782_a(Map<Integer, Integer> enchantments, ItemStack stack) {
        NBTTagList list = new NBTTagList();
        for (Map.Entry<Integer, Integer> entry : enchantments.entrySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74777_a("id", (short) (int) entry.getKey());
            tag.func_74777_a("lvl", (short) (int) entry.getValue());
            list.func_74742_a(tag);
        }
        if (list.func_74745_c() > 0) {
            if (stack.func_77978_p() == null) stack.func_77982_d(new NBTTagCompound());
            stack.func_77978_p().func_74782_a("ench", list);
        } else if (stack.func_77942_o()) {
            stack.func_77978_p().func_82580_o("ench");
        }
    }

    public static int func_77506_a(int id, ItemStack stack) {
        if (stack == null) return 0;
        Integer level = func_82781_a(stack).get(id);
        return level == null ? 0 : level;
    }

    public static boolean func_77510_g(EntityLivingBase entity) {
        int best = 0;
        for (int slot = 1; slot <= 4; slot++) best = Math.max(best, func_77506_a(Enchantment.field_77341_i.field_77352_x, entity.func_71124_b(slot)));
        return best > 0;
    }

    public static int func_77514_a(Random random, int slot, int power, ItemStack stack) {
        Item item = stack.func_77973_b();
        int enchantability = item.func_77619_b();
        if (enchantability <= 0) return 0;
        if (power > 15) power = 15;
        int level = random.nextInt(8) + 1 + (power >> 1) + random.nextInt(power + 1);
        return slot == 0 ? Math.max(level / 3, 1) : slot == 1 ? level * 2 / 3 + 1 : Math.max(level, power * 2);
    }
}
