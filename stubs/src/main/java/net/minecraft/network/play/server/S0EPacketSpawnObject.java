// Stand-in for Minecraft 1.7.10's S0EPacketSpawnObject: a vanilla object (its type number) for the client to make.
package net.minecraft.network.play.server;

import net.minecraft.entity.Entity;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.util.MathHelper;

public class S0EPacketSpawnObject extends Packet {

    private final int field_149018_a;
    private final int field_149016_b;
    private final int field_149017_c;
    private final int field_149014_d;
    private int field_149015_e;
    private int field_149012_f;
    private int field_149013_g;
    private final int field_149021_h;
    private final int field_149022_i;
    private final int field_149019_j;
    private final int field_149020_k;

    /** With data above 0, the entity's motion goes too. */
    public S0EPacketSpawnObject(Entity entity, int type, int data) {
        this.field_149018_a = entity.func_145782_y();
        this.field_149016_b = MathHelper.func_76128_c(entity.field_70165_t * 32.0D);
        this.field_149017_c = MathHelper.func_76128_c(entity.field_70163_u * 32.0D);
        this.field_149014_d = MathHelper.func_76128_c(entity.field_70161_v * 32.0D);
        this.field_149021_h = MathHelper.func_76141_d(entity.field_70125_A * 256.0F / 360.0F);
        this.field_149022_i = MathHelper.func_76141_d(entity.field_70177_z * 256.0F / 360.0F);
        this.field_149019_j = type;
        this.field_149020_k = data;
        if (data > 0) {
            S12PacketEntityVelocity motion = new S12PacketEntityVelocity(entity);
            this.field_149015_e = motion.func_149411_d();
            this.field_149012_f = motion.func_149410_e();
            this.field_149013_g = motion.func_149409_f();
        }
    }

    public int func_149001_c() {
        return field_149018_a;
    }

    public int func_148997_d() {
        return field_149016_b;
    }

    public int func_148998_e() {
        return field_149017_c;
    }

    public int func_148994_f() {
        return field_149014_d;
    }

    public int func_149010_g() {
        return field_149015_e;
    }

    public int func_149004_h() {
        return field_149012_f;
    }

    public int func_148999_i() {
        return field_149013_g;
    }

    public int func_149008_j() {
        return field_149021_h;
    }

    public int func_149006_k() {
        return field_149022_i;
    }

    public int func_148993_l() {
        return field_149019_j;
    }

    public int func_149009_m() {
        return field_149020_k;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // Handlers other than the client's are skipped here; the game's packet casts to the client
        // handler, so it would throw instead.
        if (handler instanceof INetHandlerPlayClient client) client.func_147235_a(this);
    }
}
