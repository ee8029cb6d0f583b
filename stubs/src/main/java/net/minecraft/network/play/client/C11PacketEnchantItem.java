// Stand-in for Minecraft 1.7.10's C11PacketEnchantItem: the enchanting screen's row the player clicked.
package net.minecraft.network.play.client;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayServer;

public class C11PacketEnchantItem extends Packet {

    private final int field_149541_a;
    private final int field_149540_b;

    public C11PacketEnchantItem(int windowId, int button) {
        this.field_149541_a = windowId;
        this.field_149540_b = button;
    }

    public int func_149539_c() {
        return field_149541_a;
    }

    public int func_149537_d() {
        return field_149540_b;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // Other handlers are ignored here; Minecraft casts and would throw.
        if (handler instanceof INetHandlerPlayServer server) server.func_147338_a(this);
    }
}
