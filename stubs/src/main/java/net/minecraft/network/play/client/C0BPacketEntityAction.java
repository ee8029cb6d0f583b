// Stand-in for Minecraft 1.7.10's C0BPacketEntityAction: only what this mod calls.
package net.minecraft.network.play.client;

import net.minecraft.entity.Entity;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayServer;

public class C0BPacketEntityAction extends Packet {

    private final int field_149517_a;
    private final int field_149515_b;

    public C0BPacketEntityAction(Entity entity, int action) {
        this.field_149517_a = entity.func_145782_y();
        this.field_149515_b = action;
    }

    public int func_149513_d() {
        return field_149515_b;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // Other handler kinds are ignored here, where Minecraft casts and throws.
        if (handler instanceof INetHandlerPlayServer server) server.func_147357_a(this);
    }
}
