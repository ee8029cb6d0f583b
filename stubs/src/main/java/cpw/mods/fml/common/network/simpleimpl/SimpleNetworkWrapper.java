// Stand-in for FML (Forge 1.7.10)'s SimpleNetworkWrapper: only what this mod calls.
package cpw.mods.fml.common.network.simpleimpl;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.Packet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;

public class SimpleNetworkWrapper {

    /**
     * A packet on its way: to the server ({@code to == SERVER}), to one player, to the players around a
     * point, or (neither set) to every player.
     */
    public record Outgoing(Side to, EntityPlayerMP player, NetworkRegistry.TargetPoint point, FMLProxyPacket packet) {}

    /** Host: carries packets to the other side. */
    public interface Dispatcher {

        void dispatch(SimpleNetworkWrapper channel, Outgoing outgoing);
    }

    private static final Logger LOG = LogManager.getLogger("FML");

    /** Set by the host, which carries each packet to the other side. */
    public static volatile Dispatcher dispatcher;

    private final String channelName;
    private final SimpleIndexedCodec packetCodec = new SimpleIndexedCodec();
    private final Map<Side, Map<Class<?>, IMessageHandler<IMessage, IMessage>>> handlers = new EnumMap<>(Side.class);

    public SimpleNetworkWrapper(String channelName) {
        this.channelName = channelName;
        for (Side side : Side.values()) handlers.put(side, new ConcurrentHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
        IMessageHandler<? super REQ, ? extends REPLY> messageHandler, Class<REQ> requestMessageType, int discriminator,
        Side side) {
        packetCodec.addDiscriminator(discriminator, requestMessageType);
        handlers.get(side).put(requestMessageType, (IMessageHandler<IMessage, IMessage>) messageHandler);
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
        Class<? extends IMessageHandler<REQ, REPLY>> messageHandler, Class<REQ> requestMessageType, int discriminator,
        Side side) {
        IMessageHandler<REQ, REPLY> handler;
        try {
            var constructor = messageHandler.getDeclaredConstructor();
            constructor.setAccessible(true);
            handler = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create the message handler " + messageHandler.getName(), e);
        }
        registerMessage(handler, requestMessageType, discriminator, side);
    }

    public Packet getPacketFrom(IMessage message) {
        return new FMLProxyPacket(packetCodec.encode(message), channelName);
    }

    public void sendToServer(IMessage message) {
        send(new Outgoing(Side.SERVER, null, null, (FMLProxyPacket) getPacketFrom(message)));
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        send(new Outgoing(Side.CLIENT, player, null, (FMLProxyPacket) getPacketFrom(message)));
    }

    public void sendToAllAround(IMessage message, NetworkRegistry.TargetPoint point) {
        send(new Outgoing(Side.CLIENT, null, point, (FMLProxyPacket) getPacketFrom(message)));
    }

    /**
     * Decodes an arrived packet into a new message and runs the handler of the receiving side. On the server, a
     * packet that fails to decode or to be handled is logged and dropped; the server goes on.
     */
    public void receive(FMLProxyPacket packet, MessageContext context) {
        if (context.side != Side.SERVER) {
            handle(packet, context);
            return;
        }
        try {
            handle(packet, context);
        } catch (RuntimeException e) {
            LOG.error("Dropped a bad packet on channel {}", channelName, e);
        }
    }

    private void handle(FMLProxyPacket packet, MessageContext context) {
        IMessage message = packetCodec.decode(packet.payload().duplicate());
        IMessageHandler<IMessage, IMessage> handler = handlers.get(context.side).get(message.getClass());
        if (handler == null) {
            throw new IllegalStateException(
                "No " + context.side + " handler for " + message.getClass().getName() + " on " + channelName);
        }
        IMessage reply = handler.onMessage(message, context);
        if (reply == null) return;
        if (context.side == Side.SERVER) sendTo(reply, context.getServerHandler().field_147369_b);
        else sendToServer(reply);
    }

    private void send(Outgoing packet) {
        Dispatcher d = dispatcher;
        if (d != null) d.dispatch(this, packet);
    }
}
