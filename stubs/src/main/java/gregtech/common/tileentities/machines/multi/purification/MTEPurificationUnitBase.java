// Stand-in for GregTech 5's MTEPurificationUnitBase: only what this mod calls.
package gregtech.common.tileentities.machines.multi.purification;

import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;

public abstract class MTEPurificationUnitBase<T extends MTEExtendedPowerMultiBlockBase<T>>
    extends MTEExtendedPowerMultiBlockBase<T> {

    protected MTEPurificationUnitBase(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    protected MTEPurificationUnitBase(String name) {
        super(name);
    }
}
