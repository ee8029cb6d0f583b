// Stand-in for GregTech 5's MTEHatchMultiInput: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import net.minecraftforge.fluids.FluidStack;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

public class MTEHatchMultiInput extends MTEHatchInput {

    public FluidStack[] mStoredFluid;

    public MTEHatchMultiInput(String name, int slots, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, description, textures);
        mStoredFluid = new FluidStack[slots];
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEHatchMultiInput(mName, mStoredFluid.length, mTier, mDescriptionArray, mTextures);
    }

    public FluidStack[] getStoredFluid() {
        return mStoredFluid;
    }

    @Override
    int drain(FluidStack request, boolean doDrain) {
        int drained = 0;
        for (int i = 0; i < mStoredFluid.length && request != null && drained < request.amount; i++) {
            FluidStack stored = mStoredFluid[i];
            if (stored == null || stored.getFluid() != request.getFluid()) continue;
            int taken = Math.min(stored.amount, request.amount - drained);
            drained += taken;
            if (doDrain) {
                stored.amount -= taken;
                if (stored.amount <= 0) mStoredFluid[i] = null;
            }
        }
        return drained;
    }
}
