// Stand-in for AE2's PartInterface: only what this mod calls.
package appeng.parts.misc;

import appeng.helpers.IPriorityHost;
import appeng.parts.PartBasicState;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class PartInterface extends PartBasicState implements IPriorityHost {

    private int priority;

    public PartInterface(ItemStack is) {
        super(is);
    }

    @Override
    public int getPriority() {
        return this.priority;
    }

    @Override
    public void setPriority(int newValue) {
        this.priority = newValue;
        this.saveChanges();
    }

    @Override
    public void writeToNBT(NBTTagCompound data) {
        super.writeToNBT(data);
        data.func_74768_a("priority", this.priority);
    }

    @Override
    public void readFromNBT(NBTTagCompound data) {
        super.readFromNBT(data);
        this.priority = data.func_74762_e("priority");
    }
}
