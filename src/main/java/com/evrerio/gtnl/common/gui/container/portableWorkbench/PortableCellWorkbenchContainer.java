/*
 * Opens the portable cell workbench with one cell slot at the top right and the player inventory
 * below it. The container stays open only while both AE2's check and the host's check pass.
 */
package com.evrerio.gtnl.common.gui.container.portableWorkbench;

import appeng.container.AEBaseContainer;

import com.evrerio.gtnl.common.item.cellworkbench.PortableCellWorkbenchHost;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Slot;

/**
 * The portable cell workbench: the cell slot and the player inventory, open while the workbench
 * stays in its slot.
 */
public class PortableCellWorkbenchContainer extends AEBaseContainer {

    private final PortableCellWorkbenchHost host;

    public PortableCellWorkbenchContainer(InventoryPlayer ip, PortableCellWorkbenchHost host) {
        super(ip, host);
        this.host = host;
        // The cell slot uses index 0 of the host's cell inventory.
        this.func_75146_a(new Slot(host.getCellInventory(), 0, 152, 8));
        this.bindPlayerInventory(ip, 0, 84);
    }

    /**
     * Returns the host passed in at construction.
     */
    public PortableCellWorkbenchHost getHost() {
        return this.host;
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        // AE2's own check must pass, and so must the host's player check.
        return super.func_75145_c(player) && this.host.isValid(player);
    }
}
