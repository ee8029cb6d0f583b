// Stand-in for GregTech 5's IRecipeMap: only what this mod calls.
package gregtech.api.recipe;

import java.util.Collection;
import java.util.function.Function;

import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTRecipeBuilder;

public interface IRecipeMap {

    Collection<GTRecipe> doAdd(GTRecipeBuilder builder);

    static IRecipeMap newRecipeMap(Function<? super GTRecipeBuilder, Collection<GTRecipe>> func) {
        return func::apply;
    }
}
