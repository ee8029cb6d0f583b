// Stand-in for GregTech 5's MTEPurificationPlant: only what this mod calls.
package gregtech.common.tileentities.machines.multi.purification;

import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;

public abstract class MTEPurificationPlant extends MTEExtendedPowerMultiBlockBase<MTEPurificationPlant> {

    protected MTEPurificationPlant(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    protected MTEPurificationPlant(String name) {
        super(name);
    }
}
