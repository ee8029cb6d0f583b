// Stand-in for AE2's PartInterface: only what this mod calls.
package appeng.parts.misc;

import appeng.helpers.IPriorityHost;
import appeng.parts.PartBasicState;

import net.minecraft.item.ItemStack;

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
}
