// Stand-in for GregTech 5's MTEHatchInputME: only what this mod calls.
package gregtech.common.tileentities.machines;

import net.minecraftforge.fluids.FluidStack;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchInput;

public class MTEHatchInputME extends MTEHatchInput {

    /**
     * This stub never fills these sixteen slots, so every entry stays null, while the GregTech ME
     * input hatch fills its stored fluids from the ME network.
     */
    private final FluidStack[] storedFluids = new FluidStack[16];

    public MTEHatchInputME(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEHatchInputME(mName, mTier, mDescriptionArray, mTextures);
    }

    public FluidStack[] getStoredFluids() {
        return storedFluids;
    }
}
