// Stand-in for the gtnllib library's ServerboundPacket: only what this mod calls.
package com.gtnllib.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

public abstract class ServerboundPacket implements IMessage {

    @Override
    public final void fromBytes(ByteBuf buf) {
        read(buf);
    }

    @Override
    public final void toBytes(ByteBuf buf) {
        write(buf);
    }

    protected void read(ByteBuf buf) {}

    protected void write(ByteBuf buf) {}

    public abstract void handleServer(EntityPlayerMP player);
}
