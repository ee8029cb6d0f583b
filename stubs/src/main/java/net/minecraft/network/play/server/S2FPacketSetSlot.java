// Stand-in for Minecraft 1.7.10's S2FPacketSetSlot: only what this mod calls.
package net.minecraft.network.play.server;

import net.minecraft.item.ItemStack;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S2FPacketSetSlot extends Packet {

    private final int field_149179_a;
    private final int field_149177_b;
    private final ItemStack field_149178_c;

    public S2FPacketSetSlot(int windowId, int slot, ItemStack stack) {
        this.field_149179_a = windowId;
        this.field_149177_b = slot;
        this.field_149178_c = stack == null ? null : stack.func_77946_l();
    }

    public int func_149175_c() {
        return field_149179_a;
    }

    public int func_149173_d() {
        return field_149177_b;
    }

    public ItemStack func_149174_e() {
        return field_149178_c;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // A wrong handler is dropped here rather than failing the game's cast.
        if (handler instanceof INetHandlerPlayClient client) client.func_147266_a(this);
    }
}
