// Stand-in for AE2's ItemSlot: one slot of an adapted inventory.
package appeng.util.inv;

import net.minecraft.item.ItemStack;

import appeng.api.storage.data.IAEItemStack;
import appeng.util.item.AEItemStack;

public class ItemSlot {

    private int slot;
    private boolean isExtractable;
    private ItemStack itemStack;

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public boolean isExtractable() {
        return isExtractable;
    }

    public void setExtractable(boolean isExtractable) {
        this.isExtractable = isExtractable;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public IAEItemStack getAEItemStack() {
        return AEItemStack.create(itemStack);
    }
}
