/*
 * Client screen for the portable compressed chest. Its grid uses
 * ContainerPortableAvaritiaddonsChest's shared ROW_LENGTH and ROWS with a 12-pixel margin, and it
 * is titled with the container.compressedchest key.
 */
package com.evrerio.gtnl.client.gui.portableWorkbench;

import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableAvaritiaddonsChest;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableCompressedChest;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.IPortableStorageHost;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

public class GuiPortablePortableCompressedChest extends GuiPortableStorage {

    public GuiPortablePortableCompressedChest(ItemStack chestItem, InventoryPlayer playerInventory) {
        super(
            new ContainerPortableCompressedChest(chestItem, playerInventory),
            ContainerPortableAvaritiaddonsChest.ROW_LENGTH,
            ContainerPortableAvaritiaddonsChest.ROWS,
            12,
            "container.compressedchest");
    }

    /**
     * The layout and title are the same as above. This constructor passes the host to the
     * container, while the two-argument one leaves it out.
     */
    public GuiPortablePortableCompressedChest(ItemStack chestItem, InventoryPlayer playerInventory,
        IPortableStorageHost host) {
        super(
            new ContainerPortableCompressedChest(chestItem, playerInventory, host),
            ContainerPortableAvaritiaddonsChest.ROW_LENGTH,
            ContainerPortableAvaritiaddonsChest.ROWS,
            12,
            "container.compressedchest");
    }
}
