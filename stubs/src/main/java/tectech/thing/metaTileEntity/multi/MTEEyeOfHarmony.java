// Stand-in for TecTech's MTEEyeOfHarmony: only what this mod calls.
package tectech.thing.metaTileEntity.multi;

import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;

public abstract class MTEEyeOfHarmony extends MTEEnhancedMultiBlockBase<MTEEyeOfHarmony> {

    protected MTEEyeOfHarmony(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    protected MTEEyeOfHarmony(String name) {
        super(name);
    }
}
