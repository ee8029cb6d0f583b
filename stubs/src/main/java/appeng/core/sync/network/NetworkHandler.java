// Stand-in for AE2's NetworkHandler: hands AE2 packets to their handler on the receiving side.
package appeng.core.sync.network;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;

import appeng.core.sync.AppEngPacket;

public class NetworkHandler {

    public static final NetworkHandler instance = new NetworkHandler();

    // The client handles the packet on its own thread, as for a packet that crossed the connection.
    public void sendTo(AppEngPacket message, EntityPlayerMP player) {
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_152344_a(() -> message.clientPacketData(mc.field_71439_g));
    }

    public void sendToServer(AppEngPacket message) {
        message.serverPacketData(Minecraft.func_71410_x().field_71439_g);
    }
}
