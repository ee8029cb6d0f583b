// Stand-in for Minecraft 1.7.10's C09PacketHeldItemChange: the client player's held hotbar slot, for the server.
package net.minecraft.network.play.client;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayServer;

public class C09PacketHeldItemChange extends Packet {

    private final int field_149615_a;

    public C09PacketHeldItemChange(int slot) {
        this.field_149615_a = slot;
    }

    public int func_149614_c() {
        return field_149615_a;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        if (handler instanceof INetHandlerPlayServer server) server.func_147355_a(this);
    }
}
