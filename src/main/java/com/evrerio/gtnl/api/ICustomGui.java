package com.evrerio.gtnl.api;

import net.minecraft.item.ItemStack;

/** A host whose GUI names itself and shows its own icons on the primary and back tabs. */
public interface ICustomGui {

    String getPartName();

    ItemStack getPrimaryGuiIcon();

    ItemStack getOriginGuiIcon();
}
