// Stand-in for FML (Forge 1.7.10)'s SimpleIndexedCodec: the codec of a SimpleNetworkWrapper.
package cpw.mods.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;

import cpw.mods.fml.common.network.FMLIndexedMessageToMessageCodec;

public class SimpleIndexedCodec extends FMLIndexedMessageToMessageCodec<IMessage> {

    @Override
    public void encodeInto(IMessage msg, ByteBuf target) {
        msg.toBytes(target);
    }

    @Override
    public void decodeInto(ByteBuf source, IMessage msg) {
        msg.fromBytes(source);
    }
}
