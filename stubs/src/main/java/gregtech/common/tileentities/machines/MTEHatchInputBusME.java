// Stand-in for GregTech 5's MTEHatchInputBusME: only what this mod calls.
package gregtech.common.tileentities.machines;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;

public class MTEHatchInputBusME extends MTEHatchInputBus {

    public MTEHatchInputBusME(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 17, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEHatchInputBusME(mName, mTier, mDescriptionArray, mTextures);
    }
}
