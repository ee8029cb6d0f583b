// Stand-in for AE2's IGuiItemObject: only what this mod calls.
package appeng.api.implementations.guiobjects;

import net.minecraft.item.ItemStack;

public interface IGuiItemObject {

    ItemStack getItemStack();
}
