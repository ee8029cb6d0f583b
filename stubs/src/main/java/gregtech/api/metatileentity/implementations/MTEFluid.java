// Stand-in for GregTech 5's MTEFluid (fluid pipe): only what this mod calls.
package gregtech.api.metatileentity.implementations;

import gregtech.api.enums.Materials;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.MetaPipeEntity;

public class MTEFluid extends MetaPipeEntity {

    public final int mCapacity, mHeatResistance;
    public final boolean mGasProof;

    public MTEFluid(int id, String name, String nameRegional, float thickNess, Materials material, int capacity,
        int heatResistance, boolean gasProof) {
        super(id, name, nameRegional, 0, thickNess, material);
        mCapacity = capacity;
        mHeatResistance = heatResistance;
        mGasProof = gasProof;
    }

    public MTEFluid(String name, float thickNess, Materials material, int capacity, int heatResistance,
        boolean gasProof) {
        super(name, 0, thickNess, material);
        mCapacity = capacity;
        mHeatResistance = heatResistance;
        mGasProof = gasProof;
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEFluid(mName, mThickNess, mMaterial, mCapacity, mHeatResistance, mGasProof);
    }
}
