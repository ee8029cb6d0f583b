// Stand-in for GregTech 5's MTEHatchInput: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTankInfo;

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

    /** 8000 L at ULV, twice as much each tier up. */
    public int getCapacity() {
        return 8000 * (1 << mTier);
    }

    /** A pipe fills its tank with one fluid at a time, up to its capacity. */
    @Override
    public int fill(FluidStack resource, boolean doFill) {
        if (resource == null || resource.amount <= 0 || mFluid != null && !mFluid.isFluidEqual(resource)) return 0;
        int filled = Math.min(resource.amount, getCapacity() - (mFluid == null ? 0 : mFluid.amount));
        if (doFill && filled > 0) {
            if (mFluid == null) mFluid = new FluidStack(resource.getFluid(), 0, resource.tag);
            mFluid.amount += filled;
        }
        return Math.max(0, filled);
    }

    @Override
    public FluidTankInfo[] getTankInfo(ForgeDirection side) {
        return new FluidTankInfo[] { new FluidTankInfo(mFluid, getCapacity()) };
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {
        if (mFluid != null) nbt.func_74782_a("mFluid", mFluid.writeToNBT(new NBTTagCompound()));
    }

    @Override
    public void loadNBTData(NBTTagCompound nbt) {
        mFluid = FluidStack.loadFluidStackFromNBT(nbt.func_74764_b("mFluid") ? nbt.func_74775_l("mFluid") : null);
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
