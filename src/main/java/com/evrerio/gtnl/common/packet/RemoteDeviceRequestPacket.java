/*
 * Client-to-server message about a remote device GUI session: a kind code, the session id and a
 * window id. All three are handed unchanged to RemoteDeviceSessions.request on the server.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ServerboundPacket;
import com.evrerio.gtnl.common.wireless.remote.RemoteDeviceSessions;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

/** Client-to-server request for a remote device GUI session. */
public class RemoteDeviceRequestPacket extends ServerboundPacket {

    /**
     * Kind codes travel as one byte, so only values from -128 to 127 arrive as sent.
     */
    public static final int RETURN = 0;
    public static final int FAILED = 1;

    private int kind;
    private int windowId;
    private long session;

    public RemoteDeviceRequestPacket() {}

    public RemoteDeviceRequestPacket(int kind, long session, int windowId) {
        this.kind = kind;
        this.session = session;
        this.windowId = windowId;
    }

    @Override
    protected void read(ByteBuf buf) {
        // readByte sign-extends, so a written kind of 200 reads back as -56.
        this.kind = buf.readByte();
        this.session = buf.readLong();
        this.windowId = buf.readInt();
    }

    @Override
    protected void write(ByteBuf buf) {
        buf.writeByte(this.kind);
        buf.writeLong(this.session);
        buf.writeInt(this.windowId);
    }

    @Override
    public void handleServer(EntityPlayerMP player) {
        // Unlike RecursivePatternQueryPacket, nothing is scheduled onto the server thread in this
        // method.
        RemoteDeviceSessions.request(player, this.kind, this.session, this.windowId);
    }
}
