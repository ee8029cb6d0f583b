// Stand-in for Minecraft 1.7.10's S0FPacketSpawnMob: a vanilla living entity (its EntityList id) for the client to make.
package net.minecraft.network.play.server;

import java.util.List;

import net.minecraft.entity.DataWatcher;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.util.MathHelper;

public class S0FPacketSpawnMob extends Packet {

    private final int field_149042_a;
    private final int field_149040_b;
    private final int field_149041_c;
    private final int field_149038_d;
    private final int field_149039_e;
    private final int field_149036_f;
    private final int field_149037_g;
    private final int field_149047_h;
    private final byte field_149048_i;
    private final byte field_149045_j;
    private final byte field_149046_k;
    private final List<DataWatcher.WatchableObject> field_149043_l;

    public S0FPacketSpawnMob(EntityLivingBase entity) {
        this.field_149042_a = entity.func_145782_y();
        this.field_149040_b = EntityList.func_75619_a(entity) & 255;
        // X and z are floored here, but the game rounds them through the entity's size class,
        // which can give one more than the floor.
        this.field_149041_c = MathHelper.func_76128_c(entity.field_70165_t * 32.0D);
        this.field_149038_d = MathHelper.func_76128_c(entity.field_70163_u * 32.0D);
        this.field_149039_e = MathHelper.func_76128_c(entity.field_70161_v * 32.0D);
        this.field_149048_i = (byte) (int) (entity.field_70177_z * 256.0F / 360.0F);
        this.field_149045_j = (byte) (int) (entity.field_70125_A * 256.0F / 360.0F);
        this.field_149046_k = (byte) (int) (entity.field_70759_as * 256.0F / 360.0F);
        double limit = 3.9D;
        this.field_149036_f = (int) (Math.max(-limit, Math.min(limit, entity.field_70159_w)) * 8000.0D);
        this.field_149037_g = (int) (Math.max(-limit, Math.min(limit, entity.field_70181_x)) * 8000.0D);
        this.field_149047_h = (int) (Math.max(-limit, Math.min(limit, entity.field_70179_y)) * 8000.0D);
        this.field_149043_l = entity.func_70096_w().func_75685_c();
    }

    public int func_149024_d() {
        return field_149042_a;
    }

    public int func_149025_e() {
        return field_149040_b;
    }

    public int func_149023_f() {
        return field_149041_c;
    }

    public int func_149034_g() {
        return field_149038_d;
    }

    public int func_149029_h() {
        return field_149039_e;
    }

    public int func_149026_i() {
        return field_149036_f;
    }

    public int func_149033_j() {
        return field_149037_g;
    }

    public int func_149031_k() {
        return field_149047_h;
    }

    public byte func_149028_l() {
        return field_149048_i;
    }

    public byte func_149030_m() {
        return field_149045_j;
    }

    public byte func_149032_n() {
        return field_149046_k;
    }

    public List<DataWatcher.WatchableObject> func_149027_c() {
        return field_149043_l;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // A non-client handler is ignored, unlike the game's cast, which throws.
        if (handler instanceof INetHandlerPlayClient client) client.func_147281_a(this);
    }
}
