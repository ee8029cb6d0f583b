// Stand-in for Minecraft 1.7.10's S06PacketUpdateHealth: the player's health, food level and saturation.
package net.minecraft.network.play.server;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S06PacketUpdateHealth extends Packet {

    private final float field_149336_a;
    private final int field_149334_b;
    private final float field_149335_c;

    public S06PacketUpdateHealth(float health, int food, float saturation) {
        this.field_149336_a = health;
        this.field_149334_b = food;
        this.field_149335_c = saturation;
    }

    public float func_149332_c() {
        return field_149336_a;
    }

    public int func_149330_d() {
        return field_149334_b;
    }

    public float func_149331_e() {
        return field_149335_c;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // A handler that is not the client's is ignored here, whereas the game's packet casts it
        // and throws.
        if (handler instanceof INetHandlerPlayClient client) client.func_147249_a(this);
    }
}
