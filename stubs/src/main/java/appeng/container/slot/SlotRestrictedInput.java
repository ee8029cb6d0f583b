// Stand-in for AE2's SlotRestrictedInput: only what this mod calls.
package appeng.container.slot;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.IInventory;

public class SlotRestrictedInput extends AppEngSlot {

    private final PlacableItemType which;
    private final InventoryPlayer p;

    public SlotRestrictedInput(PlacableItemType valid, IInventory inv, int idx, int x, int y, InventoryPlayer p) {
        super(inv, idx, x, y);
        this.which = valid;
        this.p = p;
    }

    public enum PlacableItemType {
        UPGRADES,
        ENCODED_PATTERN
    }
}
