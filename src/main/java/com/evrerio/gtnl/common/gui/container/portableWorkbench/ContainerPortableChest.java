/*
 * Opens a tiered portable chest. Its inventory size comes from the tier and its contents are
 * loaded from the stack. The chest slots are placed before the player slots, and on close the host
 * writes the contents back.
 */
package com.evrerio.gtnl.common.gui.container.portableWorkbench;

import com.evrerio.gtnl.common.item.items.PortableChestType;
import com.evrerio.gtnl.common.item.items.PortableItem;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

/**
 * A portable chest of one of the ten tiers, its grid sized by the tier.
 */
public class ContainerPortableChest extends ContainerPortableStorage {

    /**
     * The tier decides the grid's rowLength, rows and size.
     */
    public final PortableChestType type;

    public ContainerPortableChest(InventoryPlayer playerInventory, ItemStack chestItem, PortableChestType type) {
        this(playerInventory, chestItem, type, new HeldPortableStorageHost(chestItem));
    }

    public ContainerPortableChest(InventoryPlayer playerInventory, ItemStack chestItem, PortableChestType type,
        IPortableStorageHost host) {
        // Every tier uses the same title and a stack limit of 64.
        super(playerInventory, new PortableInventory("container.portable_chest", type.getSize(), 64), host);
        this.type = type;
        // The PortableType constant is found by the tier's enum name; valueOf throws
        // IllegalArgumentException if no constant has that name.
        PortableItem.PortableType.valueOf(type.name())
            .loadInventory(chestItem, chestInventory);
        addChestSlots(type.rowLength, type.rows, 12, 18);
        // This centres the player inventory. A 9-wide tier gives (162 - 162) / 2 = 0, so x = 12.
        bindPlayerInventory(12 + (type.rowLength * 18 - 162) / 2, 18 + type.rows * 18 + 14);
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        // The normal close handling runs first, and then the host saves the grid.
        super.func_75134_a(player);
        host.save(player, chestInventory);
    }
}
