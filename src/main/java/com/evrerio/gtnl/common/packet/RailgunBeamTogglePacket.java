/*
 * A client message to start or stop the railgun beam for the sending player. The single boolean is
 * handed to RailgunBeamService.setFiring inside a task queued with
 * ServerThreadUtil.addScheduledTask.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnewhorizon.gtnhlib.util.ServerThreadUtil;
import com.gtnllib.network.ServerboundPacket;
import com.evrerio.gtnl.common.railgun.RailgunBeamService;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

public class RailgunBeamTogglePacket extends ServerboundPacket {

    private boolean firing;

    public RailgunBeamTogglePacket() {}

    public RailgunBeamTogglePacket(boolean firing) {
        this.firing = firing;
    }

    @Override
    protected void read(ByteBuf buffer) {
        this.firing = buffer.readBoolean();
    }

    @Override
    protected void write(ByteBuf buffer) {
        buffer.writeBoolean(this.firing);
    }

    @Override
    public void handleServer(EntityPlayerMP player) {
        ServerThreadUtil.addScheduledTask(() -> RailgunBeamService.setFiring(player, this.firing));
    }
}
