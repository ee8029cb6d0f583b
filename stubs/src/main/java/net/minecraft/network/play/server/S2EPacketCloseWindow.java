// Stand-in for Minecraft 1.7.10's S2EPacketCloseWindow: the server closed the window with this id.
package net.minecraft.network.play.server;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S2EPacketCloseWindow extends Packet {

    private final int field_148896_a;

    public S2EPacketCloseWindow(int windowId) {
        this.field_148896_a = windowId;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        if (handler instanceof INetHandlerPlayClient client) client.func_147276_a(this);
    }
}
