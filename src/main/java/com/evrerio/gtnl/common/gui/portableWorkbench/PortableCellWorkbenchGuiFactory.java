/*
 * Creates AE2's ore filter and cell restriction containers for a portable cell workbench host.
 * Both public entry points go through create, which builds the chosen container and then replaces
 * its primary GUI. As a result, the back action reopens the workbench screen for the host's
 * inventory slot rather than going through a block.
 */
package com.evrerio.gtnl.common.gui.portableWorkbench;

import appeng.container.AEBaseContainer;
import appeng.container.PrimaryGui;
import appeng.container.implementations.ContainerCellRestriction;
import appeng.container.implementations.ContainerOreFilter;

import com.evrerio.gtnl.common.gui.GTNLGuiHandler;
import com.evrerio.gtnl.common.item.cellworkbench.PortableCellWorkbenchHost;
import com.evrerio.gtnl.utils.enums.GuiType;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;

/**
 * Builds AE2's ore filter and cell restriction containers over a portable cell workbench. Their
 * back button reopens the workbench from the same inventory slot.
 */
public class PortableCellWorkbenchGuiFactory {

    /**
     * Returns Object while create returns an AEBaseContainer; either value is accepted where an
     * Object is expected.
     */
    public static Object createOreFilter(InventoryPlayer ip, PortableCellWorkbenchHost host) {
        return create(PortableCellWorkbenchSubGui.ORE_FILTER, ip, host);
    }

    public static Object createCellRestriction(InventoryPlayer ip, PortableCellWorkbenchHost host) {
        return create(PortableCellWorkbenchSubGui.CELL_RESTRICTION, ip, host);
    }

    private static AEBaseContainer create(PortableCellWorkbenchSubGui subGui, InventoryPlayer ip,
        PortableCellWorkbenchHost host) {
        // The switch covers every constant of the enum.
        AEBaseContainer container = switch (subGui) {
            case ORE_FILTER -> new ContainerOreFilter(ip, host);
            case CELL_RESTRICTION -> new ContainerCellRestriction(ip, host);
        };
        // The primary GUI must be set on every container built here; without it, the back button
        // would not return to the workbench.
        configureSubGui(container, host);
        return container;
    }

    public static void configureSubGui(AEBaseContainer container, PortableCellWorkbenchHost host) {
        // Only the workbench stack is given to PrimaryGui; the other arguments are null.
        container.setPrimaryGui(new PrimaryGui(null, host.getItemStack(), null, null) {

            // Reopening goes through the mod's GUI handler with no tile entity, so only the slot
            // index says which workbench to open.
            @Override
            public void open(EntityPlayer player) {
                // x carries the workbench's inventory slot, as for the workbench screen itself.
                GTNLGuiHandler.openGui(
                    player,
                    GuiType.PortableCellWorkbenchGUI,
                    null,
                    player.field_70170_p,
                    host.getSlot(),
                    0,
                    0);
            }
        });
    }
}
