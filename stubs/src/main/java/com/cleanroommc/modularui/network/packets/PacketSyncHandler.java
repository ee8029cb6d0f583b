// Stand-in for ModularUI 2's PacketSyncHandler: a sync handler's bytes for the same key in the other side's window.
package com.cleanroommc.modularui.network.packets;

import com.cleanroommc.modularui.value.sync.PanelSyncManager;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.PacketBuffer;

public class PacketSyncHandler implements IMessage {

    private int windowId;
    private String key;
    private int id;
    private byte[] data;

    public PacketSyncHandler() {}

    public PacketSyncHandler(int windowId, String key, int id, byte[] data) {
        this.windowId = windowId;
        this.key = key;
        this.id = id;
        this.data = data;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        byte[] name = key.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(windowId);
        buf.writeInt(name.length);
        buf.writeBytes(name);
        buf.writeInt(id);
        buf.writeInt(data.length);
        buf.writeBytes(data);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        windowId = buf.readInt();
        byte[] name = new byte[buf.readInt()];
        buf.readBytes(name);
        key = new String(name, StandardCharsets.UTF_8);
        id = buf.readInt();
        data = new byte[buf.readInt()];
        buf.readBytes(data);
    }

    public static IMessage onMessage(PacketSyncHandler packet, MessageContext context) {
        EntityPlayer player = context.side == Side.SERVER ? context.getServerHandler().field_147369_b
            : Minecraft.func_71410_x().field_71439_g;
        PanelSyncManager manager = PanelSyncManager.of(player);
        if (manager != null) {
            manager.receive(packet.windowId, packet.key, packet.id, new PacketBuffer(Unpooled.wrappedBuffer(packet.data)));
        }
        return null;
    }
}
