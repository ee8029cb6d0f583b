package com.evrerio.gtnl.common.gui.container;

import appeng.container.AEBaseContainer;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntitySuperDualInterface;
import com.evrerio.gtnl.common.part.PartSuperDualInterface;

import net.minecraft.entity.player.InventoryPlayer;

/**
 * The fluid view of a super dual interface, block or part; its fluid slots reach the screen
 * through SuperDualInterfaceFluidSyncPacket.
 */
public class ContainerSuperDualInterfaceFluid extends AEBaseContainer {

    public ContainerSuperDualInterfaceFluid(InventoryPlayer ip, TileEntitySuperDualInterface te) {
        this(ip, (Object) te);
    }

    public ContainerSuperDualInterfaceFluid(InventoryPlayer ip, PartSuperDualInterface te) {
        this(ip, (Object) te);
    }

    private ContainerSuperDualInterfaceFluid(InventoryPlayer ip, Object host) {
        super(ip, host);
        this.bindPlayerInventory(ip, 0, 231 - 82);
    }
}
