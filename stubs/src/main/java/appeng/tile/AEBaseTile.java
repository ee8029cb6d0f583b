// Stand-in for AE2's AEBaseTile: only what this mod calls. A tile can carry a custom name, saved with it.
package appeng.tile;

import appeng.helpers.ICustomNameObject;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

public class AEBaseTile extends TileEntity implements ICustomNameObject {

    private String customName;

    /**
     * Without a custom name this stub gives null, unlike AE2, which gives the tile class's simple
     * name.
     */
    @Override
    public String getCustomName() {
        return this.customName;
    }

    @Override
    public boolean hasCustomName() {
        return this.customName != null;
    }

    @Override
    public void setCustomName(String name) {
        this.customName = name;
        this.func_70296_d();
    }

    @Override
    public void func_145841_b(NBTTagCompound tag) {
        super.func_145841_b(tag);
        if (this.customName != null) tag.func_74778_a("customName", this.customName);
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        this.customName = tag.func_74764_b("customName") ? tag.func_74779_i("customName") : null;
    }
}
