// Stand-in for Minecraft 1.7.10's C0DPacketCloseWindow: the client closed the window with this id.
package net.minecraft.network.play.client;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayServer;

public class C0DPacketCloseWindow extends Packet {

    private final int field_149556_a;

    public C0DPacketCloseWindow(int windowId) {
        this.field_149556_a = windowId;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        if (handler instanceof INetHandlerPlayServer server) server.func_147356_a(this);
    }
}
