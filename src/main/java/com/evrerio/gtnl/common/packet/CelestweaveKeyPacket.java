/*
 * Sends a one-byte key action from client to server. The server schedules it through
 * ServerThreadUtil.addScheduledTask and dispatches it to dash, backpack opening or conceal
 * toggling.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnewhorizon.gtnhlib.util.ServerThreadUtil;
import com.gtnllib.network.ServerboundPacket;
import com.evrerio.gtnl.common.celestweave.CelestweaveBackpack;
import com.evrerio.gtnl.common.celestweave.CelestweaveDash;
import com.evrerio.gtnl.common.celestweave.CelestweaveServerEvents;
import com.evrerio.gtnl.common.equipment.EquipmentNet;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

public class CelestweaveKeyPacket extends ServerboundPacket {

    /**
     * Action codes shared by sender and handler; they must fit in a byte because the constructor
     * casts to byte.
     */
    public static final int DASH = 0;
    public static final int BACKPACK = 1;
    public static final int CONCEAL = 2;

    private byte action;

    public CelestweaveKeyPacket() {}

    public CelestweaveKeyPacket(int action) {
        this.action = (byte) action;
    }

    @Override
    protected void read(ByteBuf buffer) {
        this.action = buffer.readByte();
    }

    @Override
    protected void write(ByteBuf buffer) {
        buffer.writeByte(action);
    }

    @Override
    public void handleServer(EntityPlayerMP player) {
        ServerThreadUtil.addScheduledTask(() -> {
            // Drops the action when field_70128_L is set or field_71135_a is null at the moment
            // the task runs.
            if (player.field_70128_L || player.field_71135_a == null) return;
            switch (action) {
                case DASH -> CelestweaveDash.dash(player);
                case BACKPACK -> {
                    // The backpack opens only when EquipmentNet.guiThrottled returns false. Any
                    // unknown action byte falls through to the empty default.
                    if (!EquipmentNet.guiThrottled(player)) CelestweaveBackpack.open(player);
                }
                case CONCEAL -> CelestweaveServerEvents.toggleConceal(player);
                default -> {}
            }
        });
    }
}
