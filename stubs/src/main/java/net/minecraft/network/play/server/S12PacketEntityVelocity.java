// Stand-in for Minecraft 1.7.10's S12PacketEntityVelocity: only what this mod calls.
package net.minecraft.network.play.server;

import net.minecraft.entity.Entity;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S12PacketEntityVelocity extends Packet {

    private final int field_149417_a;
    private final int field_149415_b;
    private final int field_149416_c;
    private final int field_149414_d;

    public S12PacketEntityVelocity(Entity entity) {
        this(entity.func_145782_y(), entity.field_70159_w, entity.field_70181_x, entity.field_70179_y);
    }

    public S12PacketEntityVelocity(int id, double x, double y, double z) {
        this.field_149417_a = id;
        double limit = 3.9D;
        this.field_149415_b = (int) (Math.max(-limit, Math.min(limit, x)) * 8000.0D);
        this.field_149416_c = (int) (Math.max(-limit, Math.min(limit, y)) * 8000.0D);
        this.field_149414_d = (int) (Math.max(-limit, Math.min(limit, z)) * 8000.0D);
    }

    public int func_149412_c() {
        return field_149417_a;
    }

    public int func_149411_d() {
        return field_149415_b;
    }

    public int func_149410_e() {
        return field_149416_c;
    }

    public int func_149409_f() {
        return field_149414_d;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // Silently skips a server handler; the game's packet would throw on its cast.
        if (handler instanceof INetHandlerPlayClient client) client.func_147244_a(this);
    }
}
