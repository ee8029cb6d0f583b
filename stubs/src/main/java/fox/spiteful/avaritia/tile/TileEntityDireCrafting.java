// Stand-in for Avaritia's TileEntityDireCrafting: only what this mod calls.
package fox.spiteful.avaritia.tile;

import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;

public class TileEntityDireCrafting extends TileEntity {

    private final ItemStack[] slots = new ItemStack[82];

    public int getSizeInventory() {
        return slots.length;
    }

    public ItemStack getStackInSlot(int slot) {
        // No slot is ever filled in this stub, so every index gives null. Avaritia's table returns
        // the items it holds.
        return slot >= 0 && slot < slots.length ? slots[slot] : null;
    }
}
