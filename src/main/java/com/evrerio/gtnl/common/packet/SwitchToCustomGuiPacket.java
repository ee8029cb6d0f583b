package com.evrerio.gtnl.common.packet;

import appeng.container.AEBaseContainer;
import appeng.container.ContainerOpenContext;

import com.gtnllib.network.ServerboundPacket;
import com.evrerio.gtnl.common.gui.GTNLGuiHandler;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.PortableCellWorkbenchContainer;
import com.evrerio.gtnl.utils.enums.GuiType;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Packet to request switching to a different custom GUI.
 */
public class SwitchToCustomGuiPacket extends ServerboundPacket {

    private int guiID;
    private int sideOrdinal;

    public SwitchToCustomGuiPacket() {}

    public SwitchToCustomGuiPacket(GuiType guiType, ForgeDirection side) {
        // Both values are sent by ordinal, so the GuiType and ForgeDirection order must match on
        // both ends.
        this.guiID = guiType.ordinal();
        this.sideOrdinal = side.ordinal();
    }

    @Override
    protected void read(ByteBuf buf) {
        this.guiID = buf.readInt();
        this.sideOrdinal = buf.readInt();
    }

    @Override
    protected void write(ByteBuf buf) {
        buf.writeInt(this.guiID);
        buf.writeInt(this.sideOrdinal);
    }

    @Override
    public void handleServer(EntityPlayerMP player) {
        GuiType[] guiTypes = GuiType.values();
        // Client-supplied ordinals are bounds-checked before indexing. Out-of-range values drop
        // the request without a reply.
        if (guiID < 0 || guiID >= guiTypes.length) {
            return;
        }

        ForgeDirection[] directions = ForgeDirection.values();
        if (sideOrdinal < 0 || sideOrdinal >= directions.length) {
            return;
        }

        // Any GuiType and any side that pass the range checks are used as sent.
        GuiType targetGuiType = guiTypes[guiID];
        ForgeDirection side = directions[sideOrdinal];

        // Get the container the player currently has open
        Container container = player.field_71070_bA;

        // For AEBaseContainer, we can get the world and coordinates
        if (container instanceof AEBaseContainer aeContainer) {
            // Without an open context or tile there are no coordinates to reopen at, so nothing
            // happens, but for the portable cell workbench below.
            ContainerOpenContext openContext = aeContainer.getOpenContext();
            if (openContext != null) {
                TileEntity tile = openContext.getTile();
                if (tile != null) {
                    // Open the new custom GUI
                    GTNLGuiHandler.openGui(
                        player,
                        targetGuiType,
                        side,
                        tile.func_145831_w(),
                        tile.field_145851_c,
                        tile.field_145848_d,
                        tile.field_145849_e);
                }
            }
            // The portable cell workbench has no tile: its sub screens open at its inventory slot.
            if (openContext == null && container instanceof PortableCellWorkbenchContainer workbench
                && (targetGuiType == GuiType.PortableCellWorkbenchOreFilterGUI
                    || targetGuiType == GuiType.PortableCellWorkbenchRestrictionGUI)) {
                GTNLGuiHandler.openGui(player, targetGuiType, side, player.field_70170_p, workbench.getHost()
                    .getSlot(), 0, 0);
            }
        }
    }
}
