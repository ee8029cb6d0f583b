// Stand-in for AE2's ICraftingPatternItem: only what this mod calls.
package appeng.api.implementations;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import appeng.api.networking.crafting.ICraftingPatternDetails;

public interface ICraftingPatternItem {

    ICraftingPatternDetails getPatternForItem(ItemStack is, World w);
}
