// Stand-in for Minecraft 1.7.10's S08PacketPlayerPosLook: where the server put the player (y at eye height), and its look.
package net.minecraft.network.play.server;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S08PacketPlayerPosLook extends Packet {

    private final double field_148940_a;
    private final double field_148938_b;
    private final double field_148939_c;
    private final float field_148936_d;
    private final float field_148937_e;

    /**
     * The game's constructor also takes an on-ground flag, which this stub leaves out.
     */
    public S08PacketPlayerPosLook(double x, double y, double z, float yaw, float pitch) {
        this.field_148940_a = x;
        this.field_148938_b = y;
        this.field_148939_c = z;
        this.field_148936_d = yaw;
        this.field_148937_e = pitch;
    }

    public double func_148932_c() {
        return field_148940_a;
    }

    public double func_148928_d() {
        return field_148938_b;
    }

    public double func_148933_e() {
        return field_148939_c;
    }

    public float func_148931_f() {
        return field_148936_d;
    }

    public float func_148930_g() {
        return field_148937_e;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        if (handler instanceof INetHandlerPlayClient client) client.func_147258_a(this);
    }
}
