// Stand-in for BartWorks' MTEVoidMinerI: the first tier void miner.
package bwcrossmod.galacticgreg;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

public class MTEVoidMinerI extends MTEVoidMinerBase<MTEVoidMinerI> {

    public MTEVoidMinerI(int id, String name, String nameRegional) {
        super(id, name, nameRegional, 1);
    }

    public MTEVoidMinerI(String name) {
        super(name, 1);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEVoidMinerI(mName);
    }
}
