// Stand-in for Minecraft 1.7.10's C0CPacketInput: a riding player's steering (strafe, forward, jump, sneak).
package net.minecraft.network.play.client;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayServer;

public class C0CPacketInput extends Packet {

    private final float field_149624_a;
    private final float field_149622_b;
    private final boolean field_149623_c;
    private final boolean field_149621_d;

    public C0CPacketInput(float strafe, float forward, boolean jump, boolean sneak) {
        this.field_149624_a = strafe;
        this.field_149622_b = forward;
        this.field_149623_c = jump;
        this.field_149621_d = sneak;
    }

    public float func_149620_c() {
        return field_149624_a;
    }

    public float func_149616_d() {
        return field_149622_b;
    }

    public boolean func_149618_e() {
        return field_149623_c;
    }

    public boolean func_149617_f() {
        return field_149621_d;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // A handler that is not a server play handler does nothing in this stub, unlike Minecraft,
        // which casts and throws.
        if (handler instanceof INetHandlerPlayServer server) server.func_147358_a(this);
    }
}
