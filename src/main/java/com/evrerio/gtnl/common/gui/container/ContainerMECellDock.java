/*
 * Gives the cell dock part a screen with its single cell slot above the player inventory.
 */
package com.evrerio.gtnl.common.gui.container;

import appeng.container.AEBaseContainer;

import com.evrerio.gtnl.common.part.PartMECellDock;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Slot;

/**
 * The dock's cell slot and the player inventory.
 */
public class ContainerMECellDock extends AEBaseContainer {

    public ContainerMECellDock(InventoryPlayer ip, PartMECellDock te) {
        super(ip, te);
        // Only slot 0 of the cell inventory is shown.
        this.func_75146_a(new Slot(te.getCellInventory(), 0, 80, 35));
        this.bindPlayerInventory(ip, 0, 84);
    }
}
