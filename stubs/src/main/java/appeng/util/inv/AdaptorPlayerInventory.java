// Stand-in for AE2's AdaptorPlayerInventory: the player's main inventory as an IInventory, hotbar last when swapped.
package appeng.util.inv;

import net.minecraft.inventory.IInventory;

public class AdaptorPlayerInventory extends WrapperInventoryRange {

    public AdaptorPlayerInventory(IInventory playerInv, boolean swap) {
        super(playerInv, order(swap), false);
    }

    private static int[] order(boolean swap) {
        int[] slots = new int[36];
        for (int i = 0; i < 36; i++) slots[i] = swap ? (i + 9) % 36 : i;
        return slots;
    }
}
