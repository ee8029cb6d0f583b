// Stand-in for AE2's ICraftingMedium: something that runs patterns.
package appeng.api.networking.crafting;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;

public interface ICraftingMedium {

    boolean pushPattern(ICraftingPatternDetails patternDetails, InventoryCrafting table);

    boolean isBusy();

    default ItemStack getCrafterIcon() {
        return null;
    }
}
