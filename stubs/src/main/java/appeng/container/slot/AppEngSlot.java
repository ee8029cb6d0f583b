// Stand-in for AE2's AppEngSlot: only what this mod calls.
package appeng.container.slot;

import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

public class AppEngSlot extends Slot {

    private boolean isDraggable = true;

    public AppEngSlot(IInventory inv, int idx, int x, int y) {
        super(inv, idx, x, y);
    }

    @Override
    public boolean func_75214_a(ItemStack stack) {
        return this.field_75224_c.func_94041_b(this.getSlotIndex(), stack);
    }

    public Slot setNotDraggable() {
        this.isDraggable = false;
        return this;
    }
}
