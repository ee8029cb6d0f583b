// Stand-in for GregTech 5's CommonBaseMetaTileEntity: only what this mod calls.
package gregtech.api.metatileentity;

import net.minecraft.tileentity.TileEntity;

public abstract class CommonBaseMetaTileEntity extends TileEntity {

    protected boolean mDirty;

    public void func_70296_d() {
        mDirty = true;
    }
}
