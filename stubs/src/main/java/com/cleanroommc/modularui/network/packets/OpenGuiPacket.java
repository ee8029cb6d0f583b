// Stand-in for ModularUI 2's OpenGuiPacket: tells the client to open the gui the server opened, under its window id.
package com.cleanroommc.modularui.network.packets;

import com.cleanroommc.modularui.factory.PlayerInventoryGuiFactory;
import com.cleanroommc.modularui.factory.inventory.InventoryTypes;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;

public class OpenGuiPacket implements IMessage {

    private int windowId;
    private InventoryTypes type;
    private int index;

    public OpenGuiPacket() {}

    public OpenGuiPacket(int windowId, InventoryTypes type, int index) {
        this.windowId = windowId;
        this.type = type;
        this.index = index;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(windowId);
        buf.writeInt(type.ordinal());
        buf.writeInt(index);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        windowId = buf.readInt();
        type = InventoryTypes.values()[buf.readInt()];
        index = buf.readInt();
    }

    public static IMessage onMessage(OpenGuiPacket packet, MessageContext context) {
        PlayerInventoryGuiFactory.INSTANCE
            .openClient(Minecraft.func_71410_x().field_71439_g, packet.type, packet.windowId, packet.index);
        return null;
    }
}
