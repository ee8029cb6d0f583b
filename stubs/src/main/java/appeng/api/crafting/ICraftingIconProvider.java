// Stand-in for AE2's ICraftingIconProvider: only what this mod calls.
package appeng.api.crafting;

import net.minecraft.item.ItemStack;

public interface ICraftingIconProvider {

    ItemStack getMachineCraftingIcon();
}
