// Stand-in for Minecraft 1.7.10's S1FPacketSetExperience: the player's experience bar, total and level.
package net.minecraft.network.play.server;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S1FPacketSetExperience extends Packet {

    private final float field_149401_a;
    private final int field_149399_b;
    private final int field_149400_c;

    public S1FPacketSetExperience(float bar, int total, int level) {
        this.field_149401_a = bar;
        this.field_149399_b = total;
        this.field_149400_c = level;
    }

    public float func_149397_c() {
        return field_149401_a;
    }

    public int func_149396_d() {
        return field_149399_b;
    }

    public int func_149395_e() {
        return field_149400_c;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // Any other handler is ignored, where the game's cast would fail.
        if (handler instanceof INetHandlerPlayClient client) client.func_147295_a(this);
    }
}
