package com.evrerio.gtnl.mixins.late.notEnoughItems;

import codechicken.nei.ItemList;

import java.util.List;

import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * NEI's master item list, in the order NEI loaded it.
 */
@Mixin(value = ItemList.class, remap = false)
public interface AccessorItemList {

    @Accessor("items")
    static List<ItemStack> getItems() {
        throw new AssertionError();
    }
}
