// Stand-in for GregTech 5's MTECable: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import gregtech.api.enums.Materials;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.MetaPipeEntity;

public class MTECable extends MetaPipeEntity {

    public final long mCableLossPerMeter, mAmperage, mVoltage;
    public final boolean mInsulated, mCanShock;

    public MTECable(int id, String name, String nameRegional, float thickNess, Materials material,
        long cableLossPerMeter, long amperage, long voltage, boolean insulated, boolean canShock) {
        super(id, name, nameRegional, 0, thickNess, material);
        mCableLossPerMeter = cableLossPerMeter;
        mAmperage = amperage;
        mVoltage = voltage;
        mInsulated = insulated;
        mCanShock = canShock;
    }

    public MTECable(String name, float thickNess, Materials material, long cableLossPerMeter, long amperage,
        long voltage, boolean insulated, boolean canShock) {
        super(name, 0, thickNess, material);
        mCableLossPerMeter = cableLossPerMeter;
        mAmperage = amperage;
        mVoltage = voltage;
        mInsulated = insulated;
        mCanShock = canShock;
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTECable(mName, mThickNess, mMaterial, mCableLossPerMeter, mAmperage, mVoltage, mInsulated,
            mCanShock);
    }
}
