/*
 * Shows the item view for four kinds of host. Each public constructor casts its host to Object and
 * passes it to the one private constructor, which hands it to AEBaseContainer and places the
 * player inventory.
 */
package com.evrerio.gtnl.common.gui.container;

import appeng.container.AEBaseContainer;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntitySuperDualInterface;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntitySuperInterface;
import com.evrerio.gtnl.common.part.PartSuperDualInterface;
import com.evrerio.gtnl.common.part.PartSuperInterface;

import net.minecraft.entity.player.InventoryPlayer;

/**
 * The item view of a super interface or super dual interface, block or part.
 */
public class ContainerSuperInterface extends AEBaseContainer {

    /**
     * The cast to Object picks the private constructor instead of calling this one again.
     */
    public ContainerSuperInterface(InventoryPlayer ip, TileEntitySuperInterface te) {
        this(ip, (Object) te);
    }

    public ContainerSuperInterface(InventoryPlayer ip, PartSuperInterface te) {
        this(ip, (Object) te);
    }

    public ContainerSuperInterface(InventoryPlayer ip, TileEntitySuperDualInterface te) {
        this(ip, (Object) te);
    }

    public ContainerSuperInterface(InventoryPlayer ip, PartSuperDualInterface te) {
        this(ip, (Object) te);
    }

    private ContainerSuperInterface(InventoryPlayer ip, Object host) {
        // AEBaseContainer keeps the host as the object this container belongs to.
        super(ip, host);
        // The player inventory starts at y 129, which is 211 - 82.
        this.bindPlayerInventory(ip, 0, 211 - 82);
    }
}
