// Stand-in for GregTech 5's MTEHatchMaintenance: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

public class MTEHatchMaintenance extends MTEHatch {

    /** A new maintenance hatch has no problems to fix. */
    public MTEHatchMaintenance(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, 1, new String[0]);
    }

    public MTEHatchMaintenance(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 1, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEHatchMaintenance(mName, mTier, mDescriptionArray, mTextures);
    }
}
