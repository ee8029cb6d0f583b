// Stand-in for Minecraft 1.7.10's C08PacketPlayerBlockPlacement: a right-click on a block's side (255: in air).
package net.minecraft.network.play.client;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayServer;

public class C08PacketPlayerBlockPlacement extends Packet {

    private final int field_149600_a;
    private final int field_149598_b;
    private final int field_149599_c;
    private final int field_149597_d;
    private final float field_149595_f;
    private final float field_149596_g;
    private final float field_149593_h;

    /**
     * No item stack is carried; Minecraft's constructor takes the held stack between side and the
     * three hit offsets.
     */
    public C08PacketPlayerBlockPlacement(int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
        this.field_149600_a = x;
        this.field_149598_b = y;
        this.field_149599_c = z;
        this.field_149597_d = side;
        this.field_149595_f = hitX;
        this.field_149596_g = hitY;
        this.field_149593_h = hitZ;
    }

    public int func_149576_c() {
        return field_149600_a;
    }

    public int func_149571_d() {
        return field_149598_b;
    }

    public int func_149570_e() {
        return field_149599_c;
    }

    public int func_149568_f() {
        return field_149597_d;
    }

    public float func_149573_h() {
        return field_149595_f;
    }

    public float func_149569_i() {
        return field_149596_g;
    }

    public float func_149575_j() {
        return field_149593_h;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // A handler of another kind is ignored in this stub; Minecraft casts it and would throw.
        if (handler instanceof INetHandlerPlayServer server) server.func_147346_a(this);
    }
}
