// Stand-in for ModularUI 2's NetworkHandler: its own channel, carrying gui openings and sync handler data.
package com.cleanroommc.modularui.network;

import com.cleanroommc.modularui.network.packets.OpenGuiPacket;
import com.cleanroommc.modularui.network.packets.OpenTileEntityGuiPacket;
import com.cleanroommc.modularui.network.packets.PacketSyncHandler;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayerMP;

public class NetworkHandler {

    public static final SimpleNetworkWrapper CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel("modularui2");

    static {
        CHANNEL.registerMessage(PacketSyncHandler::onMessage, PacketSyncHandler.class, 0, Side.CLIENT);
        CHANNEL.registerMessage(PacketSyncHandler::onMessage, PacketSyncHandler.class, 0, Side.SERVER);
        CHANNEL.registerMessage(OpenGuiPacket::onMessage, OpenGuiPacket.class, 1, Side.CLIENT);
        CHANNEL.registerMessage(OpenTileEntityGuiPacket::onMessage, OpenTileEntityGuiPacket.class, 2, Side.CLIENT);
    }

    public static void sendToPlayer(IMessage packet, EntityPlayerMP player) {
        CHANNEL.sendTo(packet, player);
    }

    public static void sendToServer(IMessage packet) {
        CHANNEL.sendToServer(packet);
    }
}
