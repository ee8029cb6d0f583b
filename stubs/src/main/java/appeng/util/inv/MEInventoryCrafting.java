// Stand-in for AE2's MEInventoryCrafting (GTNH fork): a crafting grid that also keeps the AE stack of each slot.
package appeng.util.inv;

import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryCrafting;

import appeng.api.storage.data.IAEStack;

public class MEInventoryCrafting extends InventoryCrafting {

    private final IAEStack<?>[] aeStacks;

    public MEInventoryCrafting(Container container, int width, int height) {
        super(container, width, height);
        this.aeStacks = new IAEStack<?>[width * height];
    }

    public IAEStack<?> getAEStackInSlot(int slot) {
        return aeStacks[slot];
    }

    public void setAEStackInSlot(int slot, IAEStack<?> stack) {
        aeStacks[slot] = stack;
    }
}
