// Stand-in for HoloInventory's IHoloGlasses: only what this mod calls.
package net.dries007.holoInventory.api;

import net.minecraft.item.ItemStack;

public interface IHoloGlasses {

    boolean shouldRender(ItemStack stack);
}
