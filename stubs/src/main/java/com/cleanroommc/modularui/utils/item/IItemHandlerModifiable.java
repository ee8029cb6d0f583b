// Stand-in for ModularUI 2's IItemHandlerModifiable: only what this mod calls.
package com.cleanroommc.modularui.utils.item;

import net.minecraft.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {

    void setStackInSlot(int slot, ItemStack stack);
}
