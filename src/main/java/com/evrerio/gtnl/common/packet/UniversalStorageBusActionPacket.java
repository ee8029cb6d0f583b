/*
 * Lets a client ask the server to run one of three fixed actions on a universal storage bus
 * container: the constructor stores the action, write sends its enum ordinal as a single byte,
 * read turns that byte back into an Action, and handleServer forwards it to the open container.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ServerboundPacket;
import com.evrerio.gtnl.common.gui.container.ContainerUniversalStorageBus;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

public class UniversalStorageBusActionPacket extends ServerboundPacket {

    public enum Action {
        PARTITION,
        PARTITION_CLEAR,
        CLEAR
    }

    private Action action;

    public UniversalStorageBusActionPacket() {}

    public UniversalStorageBusActionPacket(Action action) {
        this.action = action;
    }

    @Override
    public void read(ByteBuf buf) {
        // An unsigned byte gives 0 to 255, so anything at or past the enum's length is rejected
        // instead of indexing off the end of the array.
        int ordinal = buf.readUnsignedByte();
        Action[] values = Action.values();
        if (ordinal >= values.length) {
            throw new IllegalArgumentException("Unknown universal storage bus action");
        }
        this.action = values[ordinal];
    }

    @Override
    public void write(ByteBuf buf) {
        // The constants' declaration order is the wire format, so reordering Action changes which
        // action an existing byte means.
        buf.writeByte(this.action.ordinal());
    }

    @Override
    public void handleServer(EntityPlayerMP player) {
        // Packets are dropped silently unless the player's field_71070_bA is a
        // ContainerUniversalStorageBus.
        if (player.field_71070_bA instanceof ContainerUniversalStorageBus container) {
            switch (this.action) {
                case PARTITION -> container.partition(false);
                case PARTITION_CLEAR -> container.partition(true);
                case CLEAR -> container.clear();
            }
        }
    }
}
