// Stand-in for Minecraft 1.7.10's S09PacketHeldItemChange: the server's held hotbar slot, for the client player.
package net.minecraft.network.play.server;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S09PacketHeldItemChange extends Packet {

    private final int field_149387_a;

    public S09PacketHeldItemChange(int slot) {
        this.field_149387_a = slot;
    }

    public int func_149385_c() {
        return field_149387_a;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        if (handler instanceof INetHandlerPlayClient client) client.func_147257_a(this);
    }
}
