/*
 * Shows the player's ender chest inventory through a portable ender chest. The inventory's open
 * and close calls are paired with the container's lifetime, and the host is given the contents
 * when the container closes.
 */
package com.evrerio.gtnl.common.gui.container.portableWorkbench;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.InventoryEnderChest;

/**
 * The player's own ender chest inventory, opened from a portable ender chest.
 */
public class ContainerPortableEnderChest extends ContainerPortableStorage {

    public ContainerPortableEnderChest(InventoryPlayer playerInventory, InventoryEnderChest enderInventory) {
        // Without an explicit host, the container is tied to the stack currently selected in the
        // hotbar.
        this(playerInventory, enderInventory, new HeldPortableStorageHost(playerInventory.func_70448_g()));
    }

    public ContainerPortableEnderChest(InventoryPlayer playerInventory, InventoryEnderChest enderInventory,
        IPortableStorageHost host) {
        super(playerInventory, enderInventory, host);
        // The inventory is told it is open, which matches the close call made when the container
        // closes.
        enderInventory.func_70295_k_();
        // Same 9 by 3 layout as a vanilla chest.
        addChestSlots(9, 3, 8, 18);
        // The player inventory sits 14 pixels below the three rows: 18 + 54 + 14 = 86.
        bindPlayerInventory(8, 18 + 3 * 18 + 14);
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        // The inventory is closed before the host saves it.
        chestInventory.func_70305_f();
        host.save(player, chestInventory);
    }
}
