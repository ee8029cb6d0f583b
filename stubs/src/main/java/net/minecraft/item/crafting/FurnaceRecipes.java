// Stand-in for Minecraft 1.7.10's FurnaceRecipes: the smelting table, with vanilla's entries for the stood-in blocks.
package net.minecraft.item.crafting;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class FurnaceRecipes {

    private static final FurnaceRecipes field_77606_a = new FurnaceRecipes();

    private final Map<ItemStack, ItemStack> field_77604_b = new LinkedHashMap<>();

    public static FurnaceRecipes func_77602_a() {
        return field_77606_a;
    }

    private FurnaceRecipes() {
        func_151393_a(Blocks.field_150354_m, new ItemStack(Blocks.field_150359_w), 0.1F);
    }

    public void func_151393_a(Block input, ItemStack output, float experience) {
        func_151394_a(new ItemStack(Item.func_150898_a(input), 1, 32767), output, experience);
    }

    public void func_151394_a(ItemStack input, ItemStack output, float experience) {
        field_77604_b.put(input, output);
    }

    /** The result for an input (a recipe whose damage is 32767 takes any damage), or null. */
    public ItemStack func_151395_a(ItemStack input) {
        if (input == null) return null;
        for (Map.Entry<ItemStack, ItemStack> entry : field_77604_b.entrySet()) {
            ItemStack key = entry.getKey();
            if (key.func_77973_b() == input.func_77973_b()
                && (key.func_77960_j() == 32767 || key.func_77960_j() == input.func_77960_j())) {
                return entry.getValue();
            }
        }
        return null;
    }
}
