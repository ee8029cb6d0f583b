package com.evrerio.gtnl.common.gui.container;

import appeng.container.AEBaseContainer;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMEChisel;

import net.minecraft.entity.player.InventoryPlayer;

/**
 * The ME chisel's screen: the player inventory below its parallel setting.
 */
public class ContainerMEChisel extends AEBaseContainer {

    public ContainerMEChisel(InventoryPlayer ip, TileEntityMEChisel te) {
        super(ip, te);
        this.bindPlayerInventory(ip, 0, 84);
    }
}
