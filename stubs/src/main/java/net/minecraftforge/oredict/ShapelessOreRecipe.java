// Stand-in for Forge 1.7.10's ShapelessOreRecipe: only what this mod calls.
package net.minecraftforge.oredict;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.world.World;

/** Ingredients are stacks, items, blocks or ore names, in any slots. */
public class ShapelessOreRecipe implements IRecipe {

    protected ItemStack output;
    protected final List<Object> input = new ArrayList<>();

    public ShapelessOreRecipe(ItemStack result, Object... recipe) {
        output = result.func_77946_l();
        for (Object in : recipe) {
            if (in instanceof ItemStack stack) input.add(stack.func_77946_l());
            else if (in instanceof Item item) input.add(new ItemStack(item));
            else if (in instanceof Block block) input.add(new ItemStack(Item.func_150898_a(block), 1, OreDictionary.WILDCARD_VALUE));
            else if (in instanceof String name) input.add(name);
            else throw new RuntimeException("Invalid shapeless ore recipe ingredient: " + in);
        }
    }

    public ItemStack func_77571_b() {
        return output;
    }

    public int func_77570_a() {
        return input.size();
    }

    public ItemStack func_77572_b(InventoryCrafting inv) {
        return output.func_77946_l();
    }

    public boolean func_77569_a(InventoryCrafting inv, World world) {
        List<Object> required = new ArrayList<>(input);
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack slot = inv.func_70301_a(i);
            if (slot == null) continue;
            boolean found = false;
            for (Iterator<Object> it = required.iterator(); it.hasNext() && !found;) {
                Object next = it.next();
                if (next instanceof ItemStack stack) found = OreDictionary.itemMatches(stack, slot, false);
                else for (ItemStack ore : OreDictionary.getOres((String) next)) {
                    if (OreDictionary.itemMatches(ore, slot, false)) found = true;
                }
                if (found) it.remove();
            }
            if (!found) return false;
        }
        return required.isEmpty();
    }
}
