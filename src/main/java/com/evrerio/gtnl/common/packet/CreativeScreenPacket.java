/*
 * Reports from client to server whether the creative screen is open, and applies that with
 * CreativeCursor.setCreativeScreen for the sending player.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnewhorizon.gtnhlib.util.ServerThreadUtil;
import com.gtnllib.network.ServerboundPacket;
import com.gtnllib.utils.CreativeCursor;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

public class CreativeScreenPacket extends ServerboundPacket {

    private boolean open;

    public CreativeScreenPacket() {}

    public CreativeScreenPacket(boolean open) {
        this.open = open;
    }

    @Override
    protected void read(ByteBuf buf) {
        this.open = buf.readBoolean();
    }

    @Override
    protected void write(ByteBuf buf) {
        buf.writeBoolean(open);
    }

    @Override
    public void handleServer(EntityPlayerMP player) {
        // Deferred via ServerThreadUtil.addScheduledTask, so the change takes effect when that
        // task runs, not while the packet is handled.
        ServerThreadUtil.addScheduledTask(() -> CreativeCursor.setCreativeScreen(player, open));
    }
}
