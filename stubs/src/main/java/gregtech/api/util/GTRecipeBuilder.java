// Stand-in for GregTech 5's GTRecipeBuilder: only what this mod calls.
package gregtech.api.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import gregtech.api.recipe.IRecipeMap;
import gregtech.api.recipe.RecipeMetadataKey;

public class GTRecipeBuilder {

    ItemStack[] inputsBasic = new ItemStack[0];
    Object[] inputsOreDict;
    ItemStack[] outputs = new ItemStack[0];
    FluidStack[] fluidInputs = new FluidStack[0];
    FluidStack[] fluidOutputs = new FluidStack[0];
    int duration = -1;
    int eut;
    int specialValue;
    final Map<RecipeMetadataKey<?>, Object> metadata = new HashMap<>();

    public static GTRecipeBuilder builder() {
        return new GTRecipeBuilder();
    }

    public GTRecipeBuilder itemInputs(Object... inputs) {
        inputsOreDict = inputs;
        List<ItemStack> stacks = new ArrayList<>();
        for (Object input : inputs) {
            if (input instanceof ItemStack stack) stacks.add(stack);
            else if (input instanceof Object[] pair && pair.length == 2 && pair[0] instanceof String name
                && pair[1] instanceof Number amount) {
                stacks.add(GTOreDictUnificator.get(name, amount.longValue()));
            }
        }
        inputsBasic = stacks.toArray(new ItemStack[0]);
        return this;
    }

    public GTRecipeBuilder itemOutputs(ItemStack... outputs) {
        this.outputs = outputs;
        return this;
    }

    public GTRecipeBuilder fluidInputs(FluidStack... fluidInputs) {
        this.fluidInputs = fluidInputs;
        return this;
    }

    public GTRecipeBuilder fluidOutputs(FluidStack... fluidOutputs) {
        this.fluidOutputs = fluidOutputs;
        return this;
    }

    public GTRecipeBuilder duration(int duration) {
        this.duration = duration;
        return this;
    }

    public GTRecipeBuilder eut(long eut) {
        this.eut = (int) eut;
        return this;
    }

    public GTRecipeBuilder specialValue(int specialValue) {
        this.specialValue = specialValue;
        return this;
    }

    public <T> GTRecipeBuilder metadata(RecipeMetadataKey<T> key, T value) {
        metadata.put(key, value);
        return this;
    }

    <T> T getMetadata(RecipeMetadataKey<T> key) {
        return key.cast(metadata.get(key));
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void copyMetadata(GTRecipe recipe) {
        for (Map.Entry<RecipeMetadataKey<?>, Object> entry : metadata.entrySet()) {
            recipe.setMetadata((RecipeMetadataKey) entry.getKey(), entry.getValue());
        }
    }

    public Optional<GTRecipe> build() {
        if (duration < 0) return Optional.empty();
        GTRecipe recipe = new GTRecipe(inputsBasic, outputs, fluidInputs, fluidOutputs, duration, eut, specialValue);
        copyMetadata(recipe);
        return Optional.of(recipe);
    }

    Optional<GTRecipe.GTRecipe_WithAlt> buildWithAlt() {
        if (duration < 0 || outputs.length == 0) return Optional.empty();
        ItemStack[][] alternatives = new ItemStack[inputsBasic.length][];
        // Each alternative list holds just the one resolved input stack, so an ore dictionary
        // input gets no other choices; GregTech lists every stack registered under that name.
        for (int i = 0; i < inputsBasic.length; i++) alternatives[i] = new ItemStack[] { inputsBasic[i] };
        GTRecipe.GTRecipe_WithAlt recipe = new GTRecipe.GTRecipe_WithAlt(inputsBasic, outputs, fluidInputs,
            fluidOutputs, duration, eut, alternatives);
        copyMetadata(recipe);
        return Optional.of(recipe);
    }

    public Collection<GTRecipe> addTo(IRecipeMap recipeMap) {
        return recipeMap.doAdd(this);
    }
}
