package com.evrerio.gtnl.common.equipment;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

/**
 * Equipment with a settings GUI. The hook does nothing unless it is overridden.
 */
public interface IEquipmentItem {

    /** Called just before the settings GUI opens for this stack. */
    default void beforeSettingsOpen(EntityPlayerMP player, ItemStack stack) {}
}
