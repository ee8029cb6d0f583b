// Stand-in for GregTech 5's MTEBasicMachineWithRecipe: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import gregtech.api.enums.SoundResource;
import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.recipe.RecipeMap;

public class MTEBasicMachineWithRecipe extends MTEBasicMachine {

    private final RecipeMap<?> mRecipes;
    private final boolean mSharedTank;
    private final boolean mRequiresFluidForFiltering;
    private final SoundResource mSound;
    private final SpecialEffects mSpecialEffect;
    private final String mOverlays;

    /**
     * The crafting recipe array is ignored here, unlike GregTech, which registers it as the
     * machine's crafting recipe; the sound and special effect are only kept.
     */
    public MTEBasicMachineWithRecipe(int id, String name, String nameRegional, int tier, String[] description,
        RecipeMap<?> recipes, int inputSlots, int outputSlots, boolean sharedTank, boolean requiresFluidForFiltering,
        int tankCapacity, SoundResource sound, SpecialEffects specialEffect, String overlays, Object[] recipe) {
        super(id, name, nameRegional, tier, description, inputSlots, outputSlots, tankCapacity);
        mRecipes = recipes;
        mSharedTank = sharedTank;
        mRequiresFluidForFiltering = requiresFluidForFiltering;
        mSound = sound;
        mSpecialEffect = specialEffect;
        mOverlays = overlays;
    }

    private MTEBasicMachineWithRecipe(MTEBasicMachineWithRecipe prototype) {
        super(prototype.mName, prototype.mTier, prototype.mDescriptionArray, prototype.mTextures,
            prototype.mInputSlotCount, prototype.mOutputSlotCount, prototype.mTankCapacity);
        mRecipes = prototype.mRecipes;
        mSharedTank = prototype.mSharedTank;
        mRequiresFluidForFiltering = prototype.mRequiresFluidForFiltering;
        mSound = prototype.mSound;
        mSpecialEffect = prototype.mSpecialEffect;
        mOverlays = prototype.mOverlays;
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEBasicMachineWithRecipe(this);
    }

    public RecipeMap<?> getRecipeMap() {
        return mRecipes;
    }

    public enum SpecialEffects {
        NONE
    }
}
