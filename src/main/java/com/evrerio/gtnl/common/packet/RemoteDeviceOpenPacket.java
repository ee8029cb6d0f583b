/*
 * Tells the client to open a remote device GUI. It carries a session id, a window id, a GUI name,
 * a screen number, the device address (dimension, x, y, z and side) and an optional raw data
 * block. write and read use the same fixed field order, and the data block is length-prefixed,
 * with zero meaning none. The client handler passes every field unchanged to
 * RemoteDeviceClient.open on the main thread.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ClientboundPacket;
import com.evrerio.gtnl.client.wireless.RemoteDeviceClient;
import com.evrerio.gtnl.common.wireless.WirelessChannelManager;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.util.ForgeDirection;

/** Opens a remote device GUI on the client. */
public class RemoteDeviceOpenPacket extends ClientboundPacket {

    private long session;
    private int windowId;
    /**
     * Starts empty rather than null for a no-arg instance.
     */
    private String gui = "";
    private int screen;
    private WirelessChannelManager.Address address;
    /**
     * A null block and an empty block both go on the wire as length 0, and read turns length 0
     * back into null.
     */
    private byte[] mirror;

    public RemoteDeviceOpenPacket() {}

    public RemoteDeviceOpenPacket(long session, int windowId, String gui, int screen,
        WirelessChannelManager.Address address, byte[] mirror) {
        this.session = session;
        this.windowId = windowId;
        this.gui = gui;
        this.screen = screen;
        this.address = address;
        this.mirror = mirror;
    }

    @Override
    protected void read(ByteBuf buf) {
        this.session = buf.readLong();
        this.windowId = buf.readInt();
        this.gui = ByteBufUtils.readUTF8String(buf);
        this.screen = buf.readInt();
        // The side travels as its ordinal byte and is mapped back with getOrientation.
        this.address = new WirelessChannelManager.Address(
            buf.readInt(),
            buf.readInt(),
            buf.readInt(),
            buf.readInt(),
            ForgeDirection.getOrientation(buf.readByte()));
        int n = buf.readInt();
        // A length that is negative, above 0x40000 (262144 bytes) or larger than the bytes left in
        // the buffer is rejected before any array is allocated.
        if (n < 0 || n > 0x40000 || n > buf.readableBytes()) throw new IllegalArgumentException(
            "Invalid remote device data length: " + n);
        this.mirror = n == 0 ? null : new byte[n];
        if (this.mirror != null) buf.readBytes(this.mirror);
    }

    @Override
    protected void write(ByteBuf buf) {
        // This order must match read exactly: session, window, gui, screen, then the five address
        // fields and the length-prefixed block.
        buf.writeLong(this.session);
        buf.writeInt(this.windowId);
        ByteBufUtils.writeUTF8String(buf, this.gui);
        buf.writeInt(this.screen);
        buf.writeInt(this.address.dimension());
        buf.writeInt(this.address.x());
        buf.writeInt(this.address.y());
        buf.writeInt(this.address.z());
        buf.writeByte(this.address.side()
            .ordinal());
        buf.writeInt(this.mirror == null ? 0 : this.mirror.length);
        if (this.mirror != null) buf.writeBytes(this.mirror);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void handleClient(Minecraft client) {
        // Deferred to the client main thread so the GUI is opened there and not on the network
        // thread.
        client.func_152344_a(
            () -> RemoteDeviceClient.open(client, this.session, this.windowId, this.gui, this.screen, this.address, this.mirror));
    }
}
