/*
 * Client request to switch between the item and fluid screens of a super dual interface. The GUI
 * type travels as its enum ordinal. The server drops out-of-range ordinals and every type except
 * the two super dual interface screens. It then reopens the chosen screen at the tile and side of
 * the player's current AE container, and any missing piece along the way ends the handler
 * silently.
 */
package com.evrerio.gtnl.common.packet;

import appeng.container.AEBaseContainer;
import appeng.container.ContainerOpenContext;

import com.gtnllib.network.ServerboundPacket;
import com.evrerio.gtnl.common.gui.GTNLGuiHandler;
import com.evrerio.gtnl.utils.enums.GuiType;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.tileentity.TileEntity;

public class SwitchSuperDualInterfaceGuiPacket extends ServerboundPacket {

    private int targetGuiId;

    public SwitchSuperDualInterfaceGuiPacket() {}

    public SwitchSuperDualInterfaceGuiPacket(GuiType targetGuiType) {
        // The ordinal is only meaningful while GuiType has the same order on both sides.
        this.targetGuiId = targetGuiType.ordinal();
    }

    @Override
    protected void read(ByteBuf buf) {
        this.targetGuiId = buf.readInt();
    }

    @Override
    protected void write(ByteBuf buf) {
        buf.writeInt(this.targetGuiId);
    }

    @Override
    public void handleServer(EntityPlayerMP player) {
        GuiType[] guiTypes = GuiType.values();
        // The id comes from the client, so it is range-checked before it indexes the values array.
        if (this.targetGuiId < 0 || this.targetGuiId >= guiTypes.length) {
            return;
        }

        GuiType targetGuiType = guiTypes[this.targetGuiId];
        // Only these two screens can be opened this way, even if another valid type is requested.
        if (targetGuiType != GuiType.SuperDualInterfaceGUI && targetGuiType != GuiType.SuperDualInterfaceFluidGUI) {
            return;
        }

        Container container = player.field_71070_bA;
        if (!(container instanceof AEBaseContainer aeContainer)) {
            return;
        }

        ContainerOpenContext openContext = aeContainer.getOpenContext();
        if (openContext == null) {
            return;
        }

        // Without a tile there is no world position to reopen at.
        TileEntity tile = openContext.getTile();
        if (tile == null) {
            return;
        }

        // The side comes from the current open context, so the new screen opens on the same face
        // of the block.
        GTNLGuiHandler.openGui(
            player,
            targetGuiType,
            openContext.getSide(),
            tile.func_145831_w(),
            tile.field_145851_c,
            tile.field_145848_d,
            tile.field_145849_e);
    }
}
