// Stand-in for GregTech 5's MTEHatchInput: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import net.minecraftforge.fluids.FluidStack;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.recipe.RecipeMap;

public class MTEHatchInput extends MTEHatch {

    public RecipeMap<?> mRecipeMap;
    public FluidStack mFluid;

    public MTEHatchInput(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, 3, new String[0]);
    }

    public MTEHatchInput(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 3, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEHatchInput(mName, mTier, mDescriptionArray, mTextures);
    }

    public FluidStack getFillableStack() {
        return mFluid;
    }

    /** Drains up to the given amount of the stored fluid and returns how much was (or would be) drained. */
    int drain(FluidStack request, boolean doDrain) {
        if (mFluid == null || request == null || mFluid.getFluid() != request.getFluid()) return 0;
        int drained = Math.min(mFluid.amount, request.amount);
        if (doDrain) {
            mFluid.amount -= drained;
            if (mFluid.amount <= 0) mFluid = null;
        }
        return drained;
    }
}
