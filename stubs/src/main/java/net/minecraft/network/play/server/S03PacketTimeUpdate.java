// Stand-in for Minecraft 1.7.10's S03PacketTimeUpdate: the server world's total time, for the client world.
package net.minecraft.network.play.server;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S03PacketTimeUpdate extends Packet {

    private final long field_149369_a;

    public S03PacketTimeUpdate(long totalWorldTime) {
        this.field_149369_a = totalWorldTime;
    }

    public long func_149366_c() {
        return field_149369_a;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        if (handler instanceof INetHandlerPlayClient client) client.func_147285_a(this);
    }
}
