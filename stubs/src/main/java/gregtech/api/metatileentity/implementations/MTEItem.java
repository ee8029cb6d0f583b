// Stand-in for GregTech 5's MTEItem (item pipe): only what this mod calls.
package gregtech.api.metatileentity.implementations;

import gregtech.api.enums.Materials;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.MetaPipeEntity;

public class MTEItem extends MetaPipeEntity {

    public final int mStepSize, mTickTime;
    public final boolean mIsRestrictive;

    public MTEItem(int id, String name, String nameRegional, float thickNess, Materials material, int invSlotCount,
        int stepSize, boolean isRestrictive, int tickTime) {
        super(id, name, nameRegional, invSlotCount, thickNess, material);
        mStepSize = stepSize;
        mIsRestrictive = isRestrictive;
        mTickTime = tickTime;
    }

    public MTEItem(String name, float thickNess, Materials material, int invSlotCount, int stepSize,
        boolean isRestrictive, int tickTime) {
        super(name, invSlotCount, thickNess, material);
        mStepSize = stepSize;
        mIsRestrictive = isRestrictive;
        mTickTime = tickTime;
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEItem(mName, mThickNess, mMaterial, mInventory.length, mStepSize, mIsRestrictive, mTickTime);
    }
}
