// Stand-in for Minecraft 1.7.10's S1BPacketEntityAttach: only what this mod calls.
package net.minecraft.network.play.server;

import net.minecraft.entity.Entity;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S1BPacketEntityAttach extends Packet {

    private final int field_149408_a;
    private final int field_149406_b;
    private final int field_149407_c;

    /** Leash 1 ties the entity to the holder by a lead, 0 mounts it; a null holder detaches. */
    public S1BPacketEntityAttach(int leash, Entity entity, Entity holder) {
        this.field_149408_a = leash;
        this.field_149406_b = entity.func_145782_y();
        this.field_149407_c = holder == null ? -1 : holder.func_145782_y();
    }

    public int func_149404_c() {
        return field_149408_a;
    }

    public int func_149403_d() {
        return field_149406_b;
    }

    public int func_149402_e() {
        return field_149407_c;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        if (handler instanceof INetHandlerPlayClient client) client.func_147243_a(this);
    }
}
