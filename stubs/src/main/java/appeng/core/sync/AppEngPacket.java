// Stand-in for AE2's AppEngPacket: a packet of AE2's own channel, carried as bytes.
package appeng.core.sync;

import net.minecraft.entity.player.EntityPlayer;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public abstract class AppEngPacket implements IMessage {

    private ByteBuf payload = Unpooled.buffer();

    protected void configureWrite(ByteBuf data) {
        this.payload = data;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeBytes(this.payload, this.payload.readerIndex(), this.payload.readableBytes());
    }

    /** Reads the packet's fields from its bytes, as AE2's constructor from a buffer does. */
    @Override
    public void fromBytes(ByteBuf buf) {
        this.payload = buf.copy();
    }

    public void serverPacketData(EntityPlayer player) {}

    public void clientPacketData(EntityPlayer player) {}
}
