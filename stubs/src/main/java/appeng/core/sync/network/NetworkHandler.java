// Stand-in for AE2's NetworkHandler: hands AE2 packets to their handler on the receiving side.
package appeng.core.sync.network;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;

import appeng.core.sync.AppEngPacket;

public class NetworkHandler {

    public static final NetworkHandler instance = new NetworkHandler();

    public void sendTo(AppEngPacket message, EntityPlayerMP player) {
        message.clientPacketData(player);
    }

    public void sendToServer(AppEngPacket message) {
        message.serverPacketData(Minecraft.func_71410_x().field_71439_g);
    }
}
