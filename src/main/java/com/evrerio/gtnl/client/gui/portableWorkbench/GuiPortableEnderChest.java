/*
 * Client screen for the portable ender chest: a 9 by 3 storage grid with no margin over the given
 * ender inventory, titled with the vanilla ender chest key.
 */
package com.evrerio.gtnl.client.gui.portableWorkbench;

import com.evrerio.gtnl.common.celestweave.CelestweaveBackpack;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableEnderChest;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.InventoryEnderChest;

public class GuiPortableEnderChest extends GuiPortableStorage {

    public GuiPortableEnderChest(InventoryPlayer playerInventory, InventoryEnderChest enderInventory) {
        this(playerInventory, enderInventory, false);
    }

    /** From the backpack, the chest isn't held, so it opens against the backpack's client host. */
    public GuiPortableEnderChest(InventoryPlayer playerInventory, InventoryEnderChest enderInventory,
        boolean fromBackpack) {
        // fromBackpack only chooses the container constructor. When set, the container is tied to
        // CelestweaveBackpack's client host; otherwise the plain constructor is used. The size and
        // title are the same either way.
        super(
            fromBackpack
                ? new ContainerPortableEnderChest(playerInventory, enderInventory, CelestweaveBackpack.clientHost())
                : new ContainerPortableEnderChest(playerInventory, enderInventory),
            9,
            3,
            0,
            "container.enderchest");
    }
}
