// Stand-in for AE2's TileInterface: only what this mod calls.
package appeng.tile.misc;

import appeng.helpers.IPriorityHost;
import appeng.tile.grid.AENetworkTile;

import net.minecraft.nbt.NBTTagCompound;

public class TileInterface extends AENetworkTile implements IPriorityHost {

    private int priority;

    @Override
    public int getPriority() {
        return this.priority;
    }

    @Override
    public void setPriority(int newValue) {
        this.priority = newValue;
        this.func_70296_d();
    }

    @Override
    public void func_145841_b(NBTTagCompound tag) {
        super.func_145841_b(tag);
        tag.func_74768_a("priority", this.priority);
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        this.priority = tag.func_74762_e("priority");
    }
}
