// Stand-in for AE2's IInventoryDestination: where removed items may go.
package appeng.util.inv;

import net.minecraft.item.ItemStack;

public interface IInventoryDestination {

    boolean canInsert(ItemStack stack);
}
