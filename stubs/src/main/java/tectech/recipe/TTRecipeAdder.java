// Stand-in for TecTech's TTRecipeAdder: only what this mod calls.
package tectech.recipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import gregtech.api.util.GTOreDictUnificator;
import gregtech.api.util.GTRecipe;

public class TTRecipeAdder {

    public static boolean addResearchableAssemblylineRecipe(ItemStack researchItem, int totalComputationNeeded,
        int computationRequiredPerSec, int researchEUt, int researchAmperage, Object[] inputs,
        FluidStack[] fluidInputs, ItemStack output, int duration, int eut) {
        if (researchItem == null || output == null || inputs == null || inputs.length == 0 || inputs.length > 16) {
            return false;
        }
        List<ItemStack> stacks = new ArrayList<>();
        List<ItemStack[]> alternatives = new ArrayList<>();
        for (Object input : inputs) {
            if (input instanceof ItemStack stack) {
                stacks.add(stack);
                alternatives.add(new ItemStack[] { stack });
            } else if (input instanceof ItemStack[] choices && choices.length > 0) {
                stacks.add(choices[0]);
                alternatives.add(choices);
            } else if (input instanceof Object[] pair && pair.length == 2 && pair[0] instanceof String name
                && pair[1] instanceof Number amount) {
                List<ItemStack> ores = GTOreDictUnificator.getOres(name);
                ItemStack[] choices = ores.stream()
                    .peek(stack -> stack.field_77994_a = amount.intValue())
                    .toArray(ItemStack[]::new);
                stacks.add(choices.length == 0 ? null : choices[0]);
                alternatives.add(choices);
            } else {
                return false;
            }
        }
        // Only this list gets the recipe here; TecTech also adds it to its research station and
        // assembly line display recipe maps.
        GTRecipe.RecipeAssemblyLine.sAssemblylineRecipes.add(new GTRecipe.RecipeAssemblyLine(researchItem,
            totalComputationNeeded / Math.max(1, computationRequiredPerSec), stacks.toArray(new ItemStack[0]),
            fluidInputs, output, duration, eut, alternatives.toArray(new ItemStack[0][])));
        return true;
    }
}
