// Stand-in for FML (Forge 1.7.10)'s MessageContext: only what this mod calls.
package cpw.mods.fml.common.network.simpleimpl;

import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;

import cpw.mods.fml.relauncher.Side;

public class MessageContext {

    /** The receiving side's net handler: the sender's NetHandlerPlayServer on the server. */
    public final INetHandler netHandler;
    public final Side side;

    public MessageContext(INetHandler netHandler, Side side) {
        this.netHandler = netHandler;
        this.side = side;
    }

    public NetHandlerPlayServer getServerHandler() {
        return (NetHandlerPlayServer) netHandler;
    }
}
