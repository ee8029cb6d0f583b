// Stand-in for Minecraft 1.7.10's S18PacketEntityTeleport: an entity's position (in 1/32 blocks) and rotation.
package net.minecraft.network.play.server;

import net.minecraft.entity.Entity;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.util.MathHelper;

public class S18PacketEntityTeleport extends Packet {

    private final int field_149458_a;
    private final int field_149456_b;
    private final int field_149457_c;
    private final int field_149454_d;
    private final byte field_149455_e;
    private final byte field_149453_f;

    /**
     * Only this constructor exists here; the game's packet can also be built from an id, raw 1/32
     * coordinates and byte angles.
     */
    public S18PacketEntityTeleport(Entity entity) {
        this.field_149458_a = entity.func_145782_y();
        this.field_149456_b = MathHelper.func_76128_c(entity.field_70165_t * 32.0D);
        this.field_149457_c = MathHelper.func_76128_c(entity.field_70163_u * 32.0D);
        this.field_149454_d = MathHelper.func_76128_c(entity.field_70161_v * 32.0D);
        this.field_149455_e = (byte) (int) (entity.field_70177_z * 256.0F / 360.0F);
        this.field_149453_f = (byte) (int) (entity.field_70125_A * 256.0F / 360.0F);
    }

    public int func_149451_c() {
        return field_149458_a;
    }

    public int func_149449_d() {
        return field_149456_b;
    }

    public int func_149448_e() {
        return field_149457_c;
    }

    public int func_149446_f() {
        return field_149454_d;
    }

    public byte func_149450_g() {
        return field_149455_e;
    }

    public byte func_149447_h() {
        return field_149453_f;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        if (handler instanceof INetHandlerPlayClient client) client.func_147275_a(this);
    }
}
