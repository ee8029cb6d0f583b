// Stand-in for GregTech 5's GTRecipeConstants: only what this mod calls.
package gregtech.api.util;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import net.minecraft.item.ItemStack;

import gregtech.api.recipe.IRecipeMap;
import gregtech.api.recipe.RecipeMetadataKey;
import gregtech.api.recipe.SimpleRecipeMetadataKey;
import gregtech.api.util.recipe.Scanning;

public class GTRecipeConstants {

    public static final RecipeMetadataKey<ItemStack> RESEARCH_ITEM = SimpleRecipeMetadataKey
        .create(ItemStack.class, "research_item");
    public static final RecipeMetadataKey<Scanning> SCANNING = SimpleRecipeMetadataKey
        .create(Scanning.class, "scanning");

    private static final Predicate<ItemStack> PRESENT = stack -> stack != null;
    private static final ToIntFunction<Scanning> RESEARCH_TIME = scanning -> scanning == null ? 0 : scanning.time;
    private static final Function<ItemStack, ItemStack> COPY = stack -> stack.func_77946_l();

    /** Assembly line recipes also register their research data; the synthetic lambda order matters to mixins. */
    public static final IRecipeMap AssemblyLine = IRecipeMap.newRecipeMap(builder -> {
        ItemStack research = builder.getMetadata(RESEARCH_ITEM);
        Optional<GTRecipe.GTRecipe_WithAlt> built = builder.buildWithAlt();
        if (!PRESENT.test(research) || built.isEmpty()) return Collections.emptyList();
        GTRecipe.GTRecipe_WithAlt r = built.get();
        int researchTime = RESEARCH_TIME.applyAsInt(builder.getMetadata(SCANNING));
        ItemStack[] inputs = r.mInputs.clone();
        for (int i = 0; i < inputs.length; i++) {
            if (PRESENT.test(inputs[i])) inputs[i] = COPY.apply(inputs[i]);
        }
        GTRecipe.RecipeAssemblyLine.sAssemblylineRecipes.add(new GTRecipe.RecipeAssemblyLine(research,
            researchTime, inputs, r.mFluidInputs, Objects.requireNonNull(r.mOutputs[0]), r.mDuration, r.mEUt,
            r.mOreDictAlt));
        return List.of(r);
    });
}
