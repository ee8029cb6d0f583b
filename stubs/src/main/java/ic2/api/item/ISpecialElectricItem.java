// Stand-in for the IC2 API's ISpecialElectricItem: only what this mod calls.
package ic2.api.item;

import net.minecraft.item.ItemStack;

public interface ISpecialElectricItem extends IElectricItem {

    IElectricItemManager getManager(ItemStack stack);
}
