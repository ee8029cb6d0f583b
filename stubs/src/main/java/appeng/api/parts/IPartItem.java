// Stand-in for AE2's IPartItem: an item that places a part.
package appeng.api.parts;

import net.minecraft.item.ItemStack;

public interface IPartItem {

    IPart createPartFromItemStack(ItemStack is);
}
