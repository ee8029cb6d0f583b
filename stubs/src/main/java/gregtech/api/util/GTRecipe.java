// Stand-in for GregTech 5's GTRecipe: only what this mod calls.
package gregtech.api.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import gregtech.api.recipe.RecipeMetadataKey;

public class GTRecipe {

    public ItemStack[] mInputs;
    public ItemStack[] mOutputs;
    public FluidStack[] mFluidInputs;
    public FluidStack[] mFluidOutputs;
    public int mDuration;
    public int mEUt;
    public int mSpecialValue;
    private final Map<RecipeMetadataKey<?>, Object> metadata = new HashMap<>();

    public GTRecipe(ItemStack[] inputs, ItemStack[] outputs, FluidStack[] fluidInputs, FluidStack[] fluidOutputs,
        int duration, int eut, int specialValue) {
        mInputs = inputs == null ? new ItemStack[0] : inputs;
        mOutputs = outputs == null ? new ItemStack[0] : outputs;
        mFluidInputs = fluidInputs == null ? new FluidStack[0] : fluidInputs;
        mFluidOutputs = fluidOutputs == null ? new FluidStack[0] : fluidOutputs;
        mDuration = duration;
        mEUt = eut;
        mSpecialValue = specialValue;
    }

    public <T> void setMetadata(RecipeMetadataKey<T> key, T value) {
        metadata.put(key, value);
    }

    public <T> T getMetadata(RecipeMetadataKey<T> key) {
        return key.cast(metadata.get(key));
    }

    public <T> T getMetadataOrDefault(RecipeMetadataKey<T> key, T defaultValue) {
        return key.cast(metadata.get(key), defaultValue);
    }

    public static class GTRecipe_WithAlt extends GTRecipe {

        public ItemStack[][] mOreDictAlt;

        public GTRecipe_WithAlt(ItemStack[] inputs, ItemStack[] outputs, FluidStack[] fluidInputs,
            FluidStack[] fluidOutputs, int duration, int eut, ItemStack[][] oreDictAlt) {
            super(inputs, outputs, fluidInputs, fluidOutputs, duration, eut, 0);
            mOreDictAlt = oreDictAlt;
        }
    }

    public static class RecipeAssemblyLine {

        public static final List<RecipeAssemblyLine> sAssemblylineRecipes = new ArrayList<>();

        public final ItemStack mResearchItem;
        public final int mResearchTime;
        public final ItemStack[] mInputs;
        public final FluidStack[] mFluidInputs;
        public final ItemStack mOutput;
        public final int mDuration;
        public final int mEUt;
        public final ItemStack[][] mOreDictAlt;

        public RecipeAssemblyLine(ItemStack researchItem, int researchTime, ItemStack[] inputs,
            FluidStack[] fluidInputs, ItemStack output, int duration, int eut, ItemStack[][] oreDictAlt) {
            mResearchItem = researchItem;
            mResearchTime = researchTime;
            mInputs = inputs;
            mFluidInputs = fluidInputs;
            mOutput = output;
            mDuration = duration;
            mEUt = eut;
            mOreDictAlt = oreDictAlt;
        }
    }
}
