// Stand-in for Minecraft 1.7.10's C03PacketPlayer: the client player's position (feet), look and ground, each client tick.
package net.minecraft.network.play.client;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayServer;

public class C03PacketPlayer extends Packet {

    protected double field_149479_a;
    protected double field_149477_b;
    protected double field_149478_c;
    protected float field_149476_e;
    protected float field_149473_f;
    protected boolean field_149474_g;
    protected boolean field_149480_h;
    protected boolean field_149481_i;

    public C03PacketPlayer(boolean onGround) {
        this.field_149474_g = onGround;
    }

    public double func_149464_c() {
        return field_149479_a;
    }

    public double func_149467_d() {
        return field_149477_b;
    }

    public double func_149472_e() {
        return field_149478_c;
    }

    public float func_149462_g() {
        return field_149476_e;
    }

    public float func_149470_h() {
        return field_149473_f;
    }

    public boolean func_149465_i() {
        return field_149474_g;
    }

    /** Whether it carries a position. */
    public boolean func_149466_j() {
        return field_149480_h;
    }

    /** Whether it carries a look. */
    public boolean func_149463_k() {
        return field_149481_i;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // Non-server handlers are silently ignored here, while Minecraft casts and throws a
        // ClassCastException.
        if (handler instanceof INetHandlerPlayServer server) server.func_147347_a(this);
    }

    public static class C04PacketPlayerPosition extends C03PacketPlayer {

        /**
         * Takes no stance, whereas Minecraft's constructor takes x, the bounding box's minimum y,
         * stance, z and ground.
         */
        public C04PacketPlayerPosition(double x, double y, double z, boolean onGround) {
            super(onGround);
            this.field_149479_a = x;
            this.field_149477_b = y;
            this.field_149478_c = z;
            this.field_149480_h = true;
        }
    }

    public static class C05PacketPlayerLook extends C03PacketPlayer {

        public C05PacketPlayerLook(float yaw, float pitch, boolean onGround) {
            super(onGround);
            this.field_149476_e = yaw;
            this.field_149473_f = pitch;
            this.field_149481_i = true;
        }
    }

    public static class C06PacketPlayerPosLook extends C03PacketPlayer {

        /**
         * Like the position packet, there is no stance argument here, unlike Minecraft's between y
         * and z.
         */
        public C06PacketPlayerPosLook(double x, double y, double z, float yaw, float pitch, boolean onGround) {
            super(onGround);
            this.field_149479_a = x;
            this.field_149477_b = y;
            this.field_149478_c = z;
            this.field_149476_e = yaw;
            this.field_149473_f = pitch;
            this.field_149480_h = true;
            this.field_149481_i = true;
        }
    }
}
