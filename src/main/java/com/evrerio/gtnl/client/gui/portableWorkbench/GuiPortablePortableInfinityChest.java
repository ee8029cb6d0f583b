/*
 * Client screen for the portable infinity chest. Its grid uses
 * ContainerPortableAvaritiaddonsChest's shared ROW_LENGTH and ROWS with a 12-pixel margin, and it
 * is titled with the container.infinitychest key.
 */
package com.evrerio.gtnl.client.gui.portableWorkbench;

import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableAvaritiaddonsChest;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableInfinityChest;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.IPortableStorageHost;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

public class GuiPortablePortableInfinityChest extends GuiPortableStorage {

    public GuiPortablePortableInfinityChest(ItemStack chestItem, InventoryPlayer playerInventory) {
        super(
            new ContainerPortableInfinityChest(chestItem, playerInventory),
            ContainerPortableAvaritiaddonsChest.ROW_LENGTH,
            ContainerPortableAvaritiaddonsChest.ROWS,
            12,
            "container.infinitychest");
    }

    /**
     * The layout and title are the same as above. This constructor passes the host to the
     * container, while the two-argument one leaves it out.
     */
    public GuiPortablePortableInfinityChest(ItemStack chestItem, InventoryPlayer playerInventory,
        IPortableStorageHost host) {
        super(
            new ContainerPortableInfinityChest(chestItem, playerInventory, host),
            ContainerPortableAvaritiaddonsChest.ROW_LENGTH,
            ContainerPortableAvaritiaddonsChest.ROWS,
            12,
            "container.infinitychest");
    }
}
