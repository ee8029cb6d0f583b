// Stand-in for ModularUI 2's ItemDisplayWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets;

import com.cleanroommc.modularui.api.value.IValue;
import com.cleanroommc.modularui.widget.Widget;

import net.minecraft.item.ItemStack;

/**
 * Draws no item here, unlike ModularUI 2, which draws the stack.
 */
public class ItemDisplayWidget extends Widget<ItemDisplayWidget> {

    private IValue<ItemStack> value;

    public ItemDisplayWidget item(IValue<ItemStack> value) {
        this.value = value;
        return this;
    }

    public ItemStack getStackForRecipeViewer() {
        return value == null ? null : value.getValue();
    }
}
