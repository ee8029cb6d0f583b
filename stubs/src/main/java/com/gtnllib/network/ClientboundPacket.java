// Stand-in for the gtnllib library's ClientboundPacket: only what this mod calls.
package com.gtnllib.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;

public abstract class ClientboundPacket implements IMessage {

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

    public abstract void handleClient(Minecraft minecraft);

    protected static void runInWorld(Minecraft minecraft, Runnable action) {
        minecraft.func_152344_a(() -> {
            if (minecraft.field_71441_e != null) action.run();
        });
    }
}
