// Stand-in for AE2's NetworkHandler: hands AE2 packets to their handler on the receiving side.
package appeng.core.sync.network;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;

import appeng.core.sync.AppEngPacket;
import appeng.core.sync.packets.PacketConfigButton;
import appeng.core.sync.packets.PacketCraftRequest;
import appeng.core.sync.packets.PacketValueConfig;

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
    }

    // The client handles the packet on its own thread, as for a packet that crossed the connection.
    public void sendTo(AppEngPacket message, EntityPlayerMP player) {
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_152344_a(() -> message.clientPacketData(mc.field_71439_g));
    }

    public void sendToServer(AppEngPacket message) {
        toServer.sendToServer(message);
    }
}
