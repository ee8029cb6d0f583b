// Stand-in for AE2's ItemEncodedPattern: only what this mod calls.
package appeng.items.misc;

import appeng.api.implementations.ICraftingPatternItem;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.helpers.PatternHelper;
import appeng.items.AEBaseItem;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ItemEncodedPattern extends AEBaseItem implements ICraftingPatternItem {

    public ICraftingPatternDetails getPatternForItem(ItemStack is, World world) {
        try {
            return new PatternHelper(is, world);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
