/*
 * Opens an Avaritiaddons-style chest from its item as a 27 by 9 grid. The contents are read from
 * the stack into a PortableInventory whose stack limit depends on the form. The chest slots are
 * added before the player slots, so index 243 is where the player inventory begins.
 */
package com.evrerio.gtnl.common.gui.container.portableWorkbench;

import com.evrerio.gtnl.common.item.items.PortableItem;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

/**
 * The 243-slot chest of Avaritiaddons (27 by 9) carried as an item. The infinity form lifts the
 * stack limit of its slots; the compressed form keeps 64.
 */
public class ContainerPortableAvaritiaddonsChest extends ContainerPortableStorage {

    /**
     * Slots per row; together with ROWS this gives 27 * 9 = 243 chest slots.
     */
    public static final int ROW_LENGTH = 27;
    public static final int ROWS = 9;

    protected final boolean infinity;

    public ContainerPortableAvaritiaddonsChest(ItemStack chestItem, InventoryPlayer player, boolean infinity) {
        // Without an explicit host, the chest is tied to the stack held in the hand.
        this(chestItem, player, infinity, new HeldPortableStorageHost(chestItem));
    }

    public ContainerPortableAvaritiaddonsChest(ItemStack chestItem, InventoryPlayer player, boolean infinity,
        IPortableStorageHost host) {
        // Only the title and the per-slot limit differ between forms: Integer.MAX_VALUE for
        // infinity and 64 for compressed.
        super(
            player,
            new PortableInventory(
                infinity ? "container.infinitychest" : "container.compressedchest",
                ROW_LENGTH * ROWS,
                infinity ? Integer.MAX_VALUE : 64),
            host);
        this.infinity = infinity;
        (infinity ? PortableItem.PortableType.INFINITYCHEST : PortableItem.PortableType.COMPRESSEDCHEST)
            .loadInventory(chestItem, chestInventory);
        addChestSlots(ROW_LENGTH, ROWS, 12, 18);
        // The player inventory is centred under the wide grid: (27 * 18 - 162) / 2 = 162, so x =
        // 174 and y = 18 + 162 + 14 = 194.
        bindPlayerInventory(12 + (ROW_LENGTH * 18 - 162) / 2, 18 + ROWS * 18 + 14);
    }
}
