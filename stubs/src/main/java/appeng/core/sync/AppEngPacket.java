// Stand-in for AE2's AppEngPacket: a packet of AE2's own channel, carried as bytes.
package appeng.core.sync;

import net.minecraft.entity.player.EntityPlayer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public abstract class AppEngPacket {

    private ByteBuf payload = Unpooled.buffer();

    protected void configureWrite(ByteBuf data) {
        this.payload = data;
    }

    public void serverPacketData(EntityPlayer player) {}

    public void clientPacketData(EntityPlayer player) {}
}
