/*
 * Gathers a recipe's parts in its own fields, then addTo copies them onto a fresh GregTech recipe
 * builder and adds the result to the given map. Item inputs accumulate across calls in call order,
 * while outputs, fluid inputs and the single-value settings are replaced by each call. addTo
 * leaves the gathered values in place.
 */
package com.evrerio.gtnl.utils.recipes;

import gregtech.api.recipe.IRecipeMap;
import gregtech.api.recipe.RecipeMetadataKey;
import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTRecipeBuilder;
import gregtech.api.util.GTUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

/**
 * Collects one recipe and adds it to a recipe map through GregTech's recipe builder. Item inputs
 * are ItemStacks or {oreDictName, count} pairs; circuit(n) adds a programmed circuit after them.
 */
public class RecipeBuilder {

    private final List<Object> itemInputs = new ArrayList<>();
    private ItemStack[] itemOutputs = new ItemStack[0];
    private FluidStack[] fluidInputs = new FluidStack[0];
    private int specialValue;
    /**
     * Stays -1 until duration is called, and is passed on to GregTech unchanged.
     */
    private int duration = -1;
    private long eut;
    /**
     * Insertion order is kept, so metadata reaches GregTech's builder in the order set; setting a
     * key again replaces its value.
     */
    private final Map<RecipeMetadataKey<?>, Object> metadata = new LinkedHashMap<>();

    public static RecipeBuilder builder() {
        return new RecipeBuilder();
    }

    public RecipeBuilder itemInputs(Object... inputs) {
        itemInputs.addAll(Arrays.asList(inputs));
        return this;
    }

    /**
     * The circuit is appended where the call happens, so inputs added by later itemInputs calls
     * come after it.
     */
    public RecipeBuilder circuit(int config) {
        itemInputs.add(GTUtility.getIntegratedCircuit(config));
        return this;
    }

    public RecipeBuilder itemOutputs(ItemStack... outputs) {
        // The caller's array is kept, not copied, so later changes to it show up in addTo.
        this.itemOutputs = outputs;
        return this;
    }

    public RecipeBuilder fluidInputs(FluidStack... fluids) {
        this.fluidInputs = fluids;
        return this;
    }

    public RecipeBuilder specialValue(int specialValue) {
        this.specialValue = specialValue;
        return this;
    }

    public <T> RecipeBuilder metadata(RecipeMetadataKey<T> key, T value) {
        metadata.put(key, value);
        return this;
    }

    public RecipeBuilder duration(int duration) {
        this.duration = duration;
        return this;
    }

    public RecipeBuilder eut(long eut) {
        this.eut = eut;
        return this;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Collection<GTRecipe> addTo(IRecipeMap recipeMap) {
        GTRecipeBuilder builder = GTRecipeBuilder.builder()
            .itemInputs(itemInputs.toArray())
            .itemOutputs(itemOutputs)
            .fluidInputs(fluidInputs)
            .specialValue(specialValue)
            .duration(duration)
            .eut(eut);
        for (Map.Entry<RecipeMetadataKey<?>, Object> entry : metadata.entrySet()) {
            // The raw cast lets a wildcard key take an Object value; the typed metadata method
            // already matched each value to its key.
            builder.metadata((RecipeMetadataKey) entry.getKey(), entry.getValue());
        }
        return builder.addTo(recipeMap);
    }
}
