// Stand-in for FML (Forge 1.7.10)'s FMLIndexedMessageToMessageCodec: only what this mod calls.
package cpw.mods.fml.common.network;

import gnu.trove.map.hash.TByteObjectHashMap;
import gnu.trove.map.hash.TObjectByteHashMap;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * A plain class here, whereas FML's is a netty MessageToMessageCodec. Here encode and decode take
 * and return ByteBufs directly, with no channel context or proxy packet, and encodeInto and
 * decodeInto lack FML's ChannelHandlerContext argument.
 */
public abstract class FMLIndexedMessageToMessageCodec<A> {

    private final TByteObjectHashMap<Class<? extends A>> discriminators = new TByteObjectHashMap<>();
    private final TObjectByteHashMap<Class<? extends A>> types = new TObjectByteHashMap<>();

    public FMLIndexedMessageToMessageCodec<A> addDiscriminator(int discriminator, Class<? extends A> type) {
        synchronized (this) {
            discriminators.put((byte) discriminator, type);
            types.put(type, (byte) discriminator);
        }
        return this;
    }

    public abstract void encodeInto(A msg, ByteBuf target) throws Exception;

    public abstract void decodeInto(ByteBuf source, A msg);

    /** The discriminator byte followed by the message's own bytes. */
    public ByteBuf encode(A msg) {
        byte discriminator;
        synchronized (this) {
            if (!types.containsKey(msg.getClass())) {
                throw new IllegalStateException("Undefined discriminator for message type " + msg.getClass().getName());
            }
            discriminator = types.get(msg.getClass());
        }
        ByteBuf buffer = Unpooled.buffer();
        buffer.writeByte(discriminator);
        try {
            encodeInto(msg, buffer);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return buffer;
    }

    /** A new instance of the class the first byte names, filled from the rest. */
    public A decode(ByteBuf payload) {
        byte discriminator = payload.readByte();
        Class<? extends A> type;
        synchronized (this) {
            type = discriminators.get(discriminator);
        }
        if (type == null) throw new IllegalStateException("Undefined message for discriminator " + discriminator);
        A msg;
        try {
            var constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            msg = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
        decodeInto(payload.slice(), msg);
        return msg;
    }
}
