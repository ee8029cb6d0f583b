// Stand-in for FML (Forge 1.7.10)'s FMLProxyPacket: the bytes of a mod channel's packet.
package cpw.mods.fml.common.network.internal;

import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.Packet;

import io.netty.buffer.ByteBuf;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

public class FMLProxyPacket extends Packet {

    private final ByteBuf payload;
    private final String channel;

    public FMLProxyPacket(ByteBuf payload, String channel) {
        this.payload = payload;
        this.channel = channel;
    }

    public String channel() {
        return channel;
    }

    public ByteBuf payload() {
        return payload;
    }

    /** Received through a net handler: the server's for a player's packet, the client's otherwise. */
    @Override
    public void func_148833_a(INetHandler handler) {
        deliver(new MessageContext(handler, handler instanceof NetHandlerPlayServer ? Side.SERVER : Side.CLIENT));
    }

    /** Hands the packet to its channel on the receiving side. */
    public void deliver(MessageContext context) {
        SimpleNetworkWrapper wrapper = NetworkRegistry.INSTANCE.getChannel(channel);
        if (wrapper == null) throw new IllegalStateException("No channel " + channel);
        wrapper.receive(this, context);
    }
}
