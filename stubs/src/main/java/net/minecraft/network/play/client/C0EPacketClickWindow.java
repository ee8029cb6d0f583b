// Stand-in for Minecraft 1.7.10's C0EPacketClickWindow: a click on a slot of the player's open window.
package net.minecraft.network.play.client;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayServer;

public class C0EPacketClickWindow extends Packet {

    private final int field_149554_a;
    private final int field_149552_b;
    private final int field_149553_c;
    private final int field_149551_e;

    public C0EPacketClickWindow(int windowId, int slot, int button, int mode) {
        this.field_149554_a = windowId;
        this.field_149552_b = slot;
        this.field_149553_c = button;
        this.field_149551_e = mode;
    }

    public int func_149548_c() {
        return field_149554_a;
    }

    public int func_149544_d() {
        return field_149552_b;
    }

    public int func_149543_e() {
        return field_149553_c;
    }

    public int func_149542_h() {
        return field_149551_e;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        if (handler instanceof INetHandlerPlayServer server) server.func_147351_a(this);
    }
}
