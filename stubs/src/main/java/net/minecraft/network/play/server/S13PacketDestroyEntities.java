// Stand-in for Minecraft 1.7.10's S13PacketDestroyEntities: the ids of entities the client no longer sees.
package net.minecraft.network.play.server;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S13PacketDestroyEntities extends Packet {

    private final int[] field_149100_a;

    public S13PacketDestroyEntities(int... ids) {
        this.field_149100_a = ids.clone();
    }

    public int[] func_149098_c() {
        return field_149100_a;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        if (handler instanceof INetHandlerPlayClient client) client.func_147238_a(this);
    }
}
