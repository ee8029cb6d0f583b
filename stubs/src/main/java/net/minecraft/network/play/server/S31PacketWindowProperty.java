// Stand-in for Minecraft 1.7.10's S31PacketWindowProperty: a property of an open window (a progress bar, a level).
package net.minecraft.network.play.server;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S31PacketWindowProperty extends Packet {

    private final int field_149186_a;
    private final int field_149184_b;
    private final int field_149185_c;

    public S31PacketWindowProperty(int windowId, int property, int value) {
        this.field_149186_a = windowId;
        this.field_149184_b = property;
        this.field_149185_c = value;
    }

    public int func_149182_c() {
        return field_149186_a;
    }

    public int func_149181_d() {
        return field_149184_b;
    }

    public int func_149180_e() {
        return field_149185_c;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // Unlike the game, which casts and throws, other handlers are ignored.
        if (handler instanceof INetHandlerPlayClient client) client.func_147245_a(this);
    }
}
