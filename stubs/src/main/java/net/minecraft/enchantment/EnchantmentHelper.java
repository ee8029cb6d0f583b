// Stand-in for Minecraft 1.7.10's EnchantmentHelper: only what this mod calls.
package net.minecraft.enchantment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class EnchantmentHelper {

    public static Map<Integer, Integer> func_82781_a(ItemStack stack) {
        Map<Integer, Integer> map = new LinkedHashMap<>();
        // Only the stack's ench list is read here. For an enchanted book, Minecraft reads the
        // book's stored enchantments instead.
        NBTTagList list = stack.func_77986_q();
        if (list != null) {
            for (int i = 0; i < list.func_74745_c(); i++) {
                NBTTagCompound entry = list.func_150305_b(i);
                map.put((int) entry.func_74765_d("id"), (int) entry.func_74765_d("lvl"));
            }
        }
        return map;
    }

    /**
     * An enchanted book is written like any other stack here. Minecraft adds the enchantments to
     * the book's stored list instead.
     */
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

    public static boolean func_77502_d(EntityLivingBase entity) {
        return func_77506_a(Enchantment.field_77348_q.field_77352_x, entity.func_70694_bm()) > 0;
    }

    public static int func_77517_e(EntityLivingBase entity) {
        return func_77506_a(Enchantment.field_77346_s.field_77352_x, entity.func_70694_bm());
    }

    public static int func_77514_a(Random random, int slot, int power, ItemStack stack) {
        Item item = stack.func_77973_b();
        int enchantability = item.func_77619_b();
        if (enchantability <= 0) return 0;
        if (power > 15) power = 15;
        int level = random.nextInt(8) + 1 + (power >> 1) + random.nextInt(power + 1);
        return slot == 0 ? Math.max(level / 3, 1) : slot == 1 ? level * 2 / 3 + 1 : Math.max(level, power * 2);
    }

    /**
     * The enchantments an enchanting table gives the stack for its level: one drawn by weight, then more while a roll
     * under the halving level allows, each able to go with those drawn; null when the stack takes none.
     */
    public static List<EnchantmentData> func_77513_b(Random random, ItemStack stack, int level) {
        int enchantability = stack.func_77973_b().func_77619_b();
        if (enchantability <= 0) return null;
        enchantability /= 2;
        enchantability = 1 + random.nextInt((enchantability >> 1) + 1) + random.nextInt((enchantability >> 1) + 1);
        float spread = (random.nextFloat() + random.nextFloat() - 1.0F) * 0.15F;
        int modified = Math.max(1, (int) ((enchantability + level) * (1.0F + spread) + 0.5F));
        Map<Integer, EnchantmentData> candidates = func_77505_b(modified, stack);
        if (candidates == null || candidates.isEmpty()) return null;
        List<EnchantmentData> chosen = new ArrayList<>();
        chosen.add(weighted(random, candidates.values()));
        for (int i = modified; random.nextInt(50) <= i; i >>= 1) {
            candidates.values().removeIf(candidate -> chosen.stream().anyMatch(data -> !data.field_76302_b.func_77326_a(candidate.field_76302_b)));
            if (!candidates.isEmpty()) chosen.add(weighted(random, candidates.values()));
        }
        return chosen;
    }

    /**
     * Each enchantment that takes the modified level, at the highest of its levels that does. Enchantment types are
     * not stood in, so only a book takes enchantments at the table.
     */
    public static Map<Integer, EnchantmentData> func_77505_b(int level, ItemStack stack) {
        Map<Integer, EnchantmentData> map = null;
        for (Enchantment enchantment : Enchantment.field_77331_b) {
            if (enchantment == null || stack.func_77973_b() != Items.field_151122_aG || !enchantment.isAllowedOnBooks()) continue;
            for (int l = enchantment.func_77319_d(); l <= enchantment.func_77325_b(); l++) {
                if (level >= enchantment.func_77321_a(l) && level <= enchantment.func_77317_b(l)) {
                    // Minecraft keeps these in a HashMap, so it iterates them in another order
                    // than this id order, and the same weighted roll can draw a different entry.
                    if (map == null) map = new LinkedHashMap<>();
                    map.put(enchantment.field_77352_x, new EnchantmentData(enchantment, l));
                }
            }
        }
        return map;
    }

    private static EnchantmentData weighted(Random random, Collection<EnchantmentData> data) {
        int total = 0;
        for (EnchantmentData entry : data) total += entry.field_76302_b.func_77324_c();
        int roll = random.nextInt(total);
        for (EnchantmentData entry : data) {
            roll -= entry.field_76302_b.func_77324_c();
            if (roll < 0) return entry;
        }
        return null;
    }
}
