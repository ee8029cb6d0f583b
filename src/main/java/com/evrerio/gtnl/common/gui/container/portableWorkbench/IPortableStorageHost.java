package com.evrerio.gtnl.common.gui.container.portableWorkbench;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;

/**
 * Where an open portable storage container comes from: it says whether the container is still
 * valid and writes its contents back when it closes.
 */
public interface IPortableStorageHost {

    boolean valid(EntityPlayer player);

    void save(EntityPlayer player, IInventory inventory);

    boolean fromBackpack();
}
