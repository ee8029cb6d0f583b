// Stand-in for AE2's SlotRestrictedInput: only what this mod calls.
package appeng.container.slot;

import appeng.api.AEApi;
import appeng.api.implementations.ICraftingPatternItem;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public class SlotRestrictedInput extends AppEngSlot {

    private final PlacableItemType which;
    private final InventoryPlayer p;

    public SlotRestrictedInput(PlacableItemType valid, IInventory inv, int idx, int x, int y, InventoryPlayer p) {
        super(inv, idx, x, y);
        this.which = valid;
        this.p = p;
    }

    // A pattern slot takes encoded patterns only, a blank pattern slot blank patterns only.
    @Override
    public boolean func_75214_a(ItemStack stack) {
        if (this.which == PlacableItemType.ENCODED_PATTERN) {
            return stack != null && stack.func_77973_b() instanceof ICraftingPatternItem;
        }
        if (this.which == PlacableItemType.BLANK_PATTERN) {
            ItemStack blank = AEApi.instance().definitions().materials().blankPattern().maybeStack(1).orNull();
            return stack != null && blank != null && blank.func_77969_a(stack);
        }
        // UPGRADES slots fall back to the inventory's own check in this stub, while AE2 also
        // requires the item to be an upgrade card.
        return super.func_75214_a(stack);
    }

    public enum PlacableItemType {
        UPGRADES,
        BLANK_PATTERN,
        ENCODED_PATTERN
    }
}
