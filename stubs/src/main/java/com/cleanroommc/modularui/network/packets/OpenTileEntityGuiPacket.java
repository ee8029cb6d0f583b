// Stand-in for ModularUI 2's OpenGuiPacket of a tile entity's gui: the window id and the tile's place.
package com.cleanroommc.modularui.network.packets;

import com.cleanroommc.modularui.factory.TileEntityGuiFactory;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;

public class OpenTileEntityGuiPacket implements IMessage {

    private int windowId, x, y, z;

    public OpenTileEntityGuiPacket() {}

    public OpenTileEntityGuiPacket(int windowId, int x, int y, int z) {
        this.windowId = windowId;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(windowId);
        buf.writeInt(x);
        buf.writeInt(y);
        buf.writeInt(z);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        windowId = buf.readInt();
        x = buf.readInt();
        y = buf.readInt();
        z = buf.readInt();
    }

    public static IMessage onMessage(OpenTileEntityGuiPacket packet, MessageContext context) {
        TileEntityGuiFactory.INSTANCE
            .openClient(Minecraft.func_71410_x().field_71439_g, packet.windowId, packet.x, packet.y, packet.z);
        return null;
    }
}
