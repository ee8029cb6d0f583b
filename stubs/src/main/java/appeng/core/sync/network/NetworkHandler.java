// Stand-in for AE2's NetworkHandler: hands AE2 packets to their handler on the receiving side.
package appeng.core.sync.network;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;

import appeng.core.sync.AppEngPacket;
import appeng.core.sync.packets.PacketConfigButton;
import appeng.core.sync.packets.PacketCraftRequest;
import appeng.core.sync.packets.PacketInventoryAction;
import appeng.core.sync.packets.PacketSwitchGuis;
import appeng.core.sync.packets.PacketValueConfig;
import appeng.core.sync.packets.PacketVirtualSlot;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

public class NetworkHandler {

    public static final NetworkHandler instance = new NetworkHandler();

    /** Carries a screen's packets to the server, where they act for the player who sent them. */
    private final SimpleNetworkWrapper toServer = NetworkRegistry.INSTANCE.newSimpleChannel("AE2");

    private NetworkHandler() {
        IMessageHandler<AppEngPacket, IMessage> onServer = (packet, context) -> {
            packet.serverPacketData(context.getServerHandler().field_147369_b);
            return null;
        };
        toServer.registerMessage(onServer, PacketConfigButton.class, 0, Side.SERVER);
        toServer.registerMessage(onServer, PacketValueConfig.class, 1, Side.SERVER);
        toServer.registerMessage(onServer, PacketCraftRequest.class, 2, Side.SERVER);
        toServer.registerMessage(onServer, PacketVirtualSlot.class, 3, Side.SERVER);
        toServer.registerMessage(onServer, PacketSwitchGuis.class, 4, Side.SERVER);
        toServer.registerMessage(onServer, PacketInventoryAction.class, 5, Side.SERVER);
    }

    // The packet crosses the player's connection, in order with the others, to its handler on the client.
    public void sendTo(AppEngPacket message, EntityPlayerMP player) {
        if (player.field_71135_a == null) return;
        player.field_71135_a.func_147359_a(new Packet() {

            @Override
            public void func_148833_a(INetHandler handler) {
                message.clientPacketData(Minecraft.func_71410_x().field_71439_g);
            }
        });
    }

    public void sendToServer(AppEngPacket message) {
        toServer.sendToServer(message);
    }
}
