// Stand-in for Minecraft 1.7.10's S0DPacketCollectItem: an entity picked up (an item) and who picked it up.
package net.minecraft.network.play.server;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S0DPacketCollectItem extends Packet {

    private final int field_149357_a;
    private final int field_149356_b;

    public S0DPacketCollectItem(int collected, int collector) {
        this.field_149357_a = collected;
        this.field_149356_b = collector;
    }

    public int func_149354_c() {
        return field_149357_a;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        if (handler instanceof INetHandlerPlayClient client) client.func_147246_a(this);
    }
}
