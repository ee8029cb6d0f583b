// Stand-in for BartWorks' MTEVoidMinerII: the second tier void miner.
package bwcrossmod.galacticgreg;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

public class MTEVoidMinerII extends MTEVoidMinerBase<MTEVoidMinerII> {

    public MTEVoidMinerII(int id, String name, String nameRegional) {
        super(id, name, nameRegional, 2);
    }

    public MTEVoidMinerII(String name) {
        super(name, 2);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEVoidMinerII(mName);
    }
}
