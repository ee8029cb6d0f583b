// Stand-in for Avaritia's ExtremeCraftingManager: only what this mod calls.
package fox.spiteful.avaritia.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.world.World;

public final class ExtremeCraftingManager {

    private static final ExtremeCraftingManager INSTANCE = new ExtremeCraftingManager();

    private final List<IRecipe> recipes = new ArrayList<>();

    private ExtremeCraftingManager() {}

    public static ExtremeCraftingManager getInstance() {
        return INSTANCE;
    }

    public List<IRecipe> getRecipeList() {
        return recipes;
    }

    public ItemStack findMatchingRecipe(InventoryCrafting grid, World world) {
        for (IRecipe recipe : recipes) {
            if (recipe.func_77569_a(grid, world)) return recipe.func_77572_b(grid);
        }
        return null;
    }
}
