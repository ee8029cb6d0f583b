// Stand-in for the IC2 API's IElectricItem: only what this mod calls.
package ic2.api.item;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public interface IElectricItem {

    boolean canProvideEnergy(ItemStack stack);

    Item getChargedItem(ItemStack stack);

    Item getEmptyItem(ItemStack stack);

    double getMaxCharge(ItemStack stack);

    int getTier(ItemStack stack);

    double getTransferLimit(ItemStack stack);
}
