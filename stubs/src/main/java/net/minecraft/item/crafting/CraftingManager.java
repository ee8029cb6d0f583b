// Stand-in for Minecraft 1.7.10's CraftingManager: only what this mod calls.
package net.minecraft.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class CraftingManager {

    private static final CraftingManager field_77598_a = new CraftingManager();

    /**
     * Starts empty, whereas vanilla's manager fills this list with the game's recipes.
     */
    private final List<IRecipe> field_77597_b = new ArrayList<>();

    public static CraftingManager func_77594_a() {
        return field_77598_a;
    }

    public List<IRecipe> func_77592_b() {
        return field_77597_b;
    }

    public ItemStack func_82787_a(InventoryCrafting inventory, World world) {
        for (IRecipe recipe : field_77597_b) {
            if (recipe.func_77569_a(inventory, world)) return recipe.func_77572_b(inventory);
        }
        return null;
    }
}
