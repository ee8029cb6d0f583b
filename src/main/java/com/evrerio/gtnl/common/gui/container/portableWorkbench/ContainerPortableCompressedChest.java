/*
 * Runs a portable compressed chest that hands validity checks and saving to a storage host, either
 * the default one or one passed in.
 */
package com.evrerio.gtnl.common.gui.container.portableWorkbench;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

public class ContainerPortableCompressedChest extends ContainerPortableAvaritiaddonsChest {

    public ContainerPortableCompressedChest(ItemStack chestItem, InventoryPlayer player) {
        super(chestItem, player, false);
    }

    public ContainerPortableCompressedChest(ItemStack chestItem, InventoryPlayer player,
        IPortableStorageHost customHost) {
        super(chestItem, player, false, customHost);
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return host.valid(player);
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        // On close the chest's inventory is written back through the host, after the parent's
        // close handling has run.
        host.save(player, chestInventory);
    }
}
