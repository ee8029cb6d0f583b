// Stand-in for AE2's AppEngSlot: only what this mod calls.
package appeng.container.slot;

import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;

public class AppEngSlot extends Slot {

    private boolean isDraggable = true;

    public AppEngSlot(IInventory inv, int idx, int x, int y) {
        super(inv, idx, x, y);
    }

    public Slot setNotDraggable() {
        this.isDraggable = false;
        return this;
    }
}
