// Stand-in for AE2's SlotFakeCraftingMatrix: only what this mod calls.
package appeng.container.slot;

import net.minecraft.inventory.IInventory;

public class SlotFakeCraftingMatrix extends AppEngSlot {

    public SlotFakeCraftingMatrix(IInventory inv, int idx, int x, int y) {
        super(inv, idx, x, y);
    }
}
