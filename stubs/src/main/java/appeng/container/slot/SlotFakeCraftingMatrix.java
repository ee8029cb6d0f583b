// Stand-in for AE2's SlotFakeCraftingMatrix: a fake slot of a pattern's crafting grid.
package appeng.container.slot;

import net.minecraft.inventory.IInventory;

public class SlotFakeCraftingMatrix extends SlotFake {

    public SlotFakeCraftingMatrix(IInventory inv, int idx, int x, int y) {
        super(inv, idx, x, y);
    }
}
