// Stand-in for GregTech 5's RecipeMaps: only the maps of the machines stood in for; the fuel lists hold GT's fuels.
package gregtech.api.recipe;

import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

import gregtech.api.util.GTRecipe;

public final class RecipeMaps {

    public static final RecipeMap<RecipeMapBackend> purificationClarifierRecipes = RecipeMapBuilder
        .of("gt.recipe.purificationplantclarifier")
        .maxIO(0, 0, 1, 1)
        .build();
    public static final RecipeMap<RecipeMapBackend> assemblerRecipes = RecipeMapBuilder.of("gt.recipe.assembler")
        .maxIO(9, 1, 1, 0)
        .build();
    public static final RecipeMap<RecipeMapBackend> dieselFuels = RecipeMapBuilder.of("gt.recipe.dieselgeneratorfuel")
        .maxIO(1, 1, 0, 0)
        .build();
    public static final RecipeMap<RecipeMapBackend> gasTurbineFuels = RecipeMapBuilder.of("gt.recipe.gasturbinefuel")
        .maxIO(1, 1, 0, 0)
        .build();

    static {
        fuel(dieselFuels, "diesel", 480);
        fuel(gasTurbineFuels, "methane", 104);
    }

    private RecipeMaps() {}

    /** A fuel: one litre of the fluid gives the value in EU. */
    private static void fuel(RecipeMap<?> map, String fluidName, int euPerLitre) {
        FluidRegistry.registerFluid(new Fluid(fluidName));
        map.add(new GTRecipe(null, null, new FluidStack[] { new FluidStack(FluidRegistry.getFluid(fluidName), 1) },
            null, 0, 0, euPerLitre));
    }
}
