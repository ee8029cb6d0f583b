// Stand-in for Minecraft 1.7.10's Entity: only what this mod calls.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagFloat;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

public abstract class Entity {

    private static int field_70152_a;

    private int field_145783_c = field_70152_a++;
    protected UUID field_96093_i = UUID.randomUUID();
    private NBTTagCompound customEntityData;
    public boolean captureDrops;
    public ArrayList<EntityItem> capturedDrops = new ArrayList<>();
    public double field_70155_l = 1.0D;
    public boolean field_70158_ak;
    public Entity field_70153_n;
    public Entity field_70154_o;
    public World field_70170_p;
    public double field_70169_q;
    public double field_70167_r;
    public double field_70166_s;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public double field_70159_w;
    public double field_70181_x;
    public double field_70179_y;
    public float field_70177_z;
    public float field_70125_A;
    public float field_70126_B;
    public float field_70127_C;
    public final AxisAlignedBB field_70121_D = AxisAlignedBB.func_72330_a(0, 0, 0, 0, 0, 0);
    public boolean field_70122_E;
    public boolean field_70133_I;
    public boolean field_70128_L;
    public float field_70129_M;
    public float field_70130_N = 0.6F;
    public float field_70131_O = 1.8F;
    public float field_70143_R;
    public double field_70142_S;
    public double field_70137_T;
    public double field_70136_U;
    public float field_70139_V;
    public float field_70138_W;
    public boolean field_70145_X;
    protected Random field_70146_Z = new Random();
    public int field_70173_aa;
    public int field_70172_ad;
    public boolean field_70178_ae;
    protected DataWatcher field_70180_af;
    private int field_70151_c;
    public int field_71093_bK;

    public Entity(World world) {
        this.field_70170_p = world;
        func_70107_b(0.0D, 0.0D, 0.0D);
        if (world != null) field_71093_bK = world.field_73011_w == null ? 0 : world.field_73011_w.field_76574_g;
        field_70180_af = new DataWatcher(this);
        field_70180_af.func_75682_a(0, (byte) 0);
        field_70180_af.func_75682_a(1, (short) 300);
        // Nothing follows the entity's own init in this stub. Forge then posts an
        // EntityConstructing event so that mods can attach extended properties.
        func_70088_a();
    }

    protected abstract void func_70088_a();

    protected abstract void func_70037_a(NBTTagCompound tag);

    protected abstract void func_70014_b(NBTTagCompound tag);

    public int func_145782_y() {
        return field_145783_c;
    }

    public void func_145769_d(int id) {
        this.field_145783_c = id;
    }

    public DataWatcher func_70096_w() {
        return field_70180_af;
    }

    public UUID func_110124_au() {
        return field_96093_i;
    }

    public UUID getPersistentID() {
        return field_96093_i;
    }

    public NBTTagCompound getEntityData() {
        if (customEntityData == null) customEntityData = new NBTTagCompound();
        return customEntityData;
    }

    public boolean shouldRenderInPass(int pass) {
        return pass == 0;
    }

    protected boolean func_70083_f(int flag) {
        return (field_70180_af.func_75683_a(0) & 1 << flag) != 0;
    }

    protected void func_70052_a(int flag, boolean on) {
        byte flags = field_70180_af.func_75683_a(0);
        field_70180_af.func_75692_b(0, (byte) (on ? flags | 1 << flag : flags & ~(1 << flag)));
    }

    public boolean func_70027_ad() {
        boolean remote = field_70170_p != null && field_70170_p.field_72995_K;
        return !field_70178_ae && (field_70151_c > 0 || remote && func_70083_f(0));
    }

    public void func_70015_d(int seconds) {
        // Fire protection does not shorten the time here. In Minecraft, setFire reduces it first.
        int ticks = seconds * 20;
        if (field_70151_c < ticks) field_70151_c = ticks;
    }

    public void func_70066_B() {
        field_70151_c = 0;
    }

    public boolean func_70093_af() {
        return func_70083_f(1);
    }

    public void func_70095_a(boolean sneaking) {
        func_70052_a(1, sneaking);
    }

    public boolean func_70051_ag() {
        return func_70083_f(3);
    }

    public void func_70031_b(boolean sprinting) {
        func_70052_a(3, sprinting);
    }

    public boolean func_70113_ah() {
        return func_70083_f(4);
    }

    public boolean func_82150_aj() {
        return func_70083_f(5);
    }

    public boolean func_70045_F() {
        return field_70178_ae;
    }

    public boolean func_70115_ae() {
        return field_70154_o != null;
    }

    public boolean func_70089_S() {
        return !field_70128_L;
    }

    public void func_70106_y() {
        field_70128_L = true;
    }

    /** A player touches the entity (an item is picked up). */
    public void func_70100_b_(EntityPlayer player) {}

    public Entity[] func_70021_al() {
        return null;
    }

    public boolean func_70067_L() {
        return false;
    }

    public boolean func_70028_i(Entity other) {
        return this == other;
    }

    public boolean func_96092_aw() {
        return true;
    }

    public boolean func_145770_h(double x, double y, double z) {
        double dx = field_70165_t - x, dy = field_70163_u - y, dz = field_70161_v - z;
        return func_70112_a(dx * dx + dy * dy + dz * dz);
    }

    public boolean func_70112_a(double distanceSq) {
        double size = field_70121_D.func_72320_b() * 64.0D * field_70155_l;
        return distanceSq < size * size;
    }

    public int func_70070_b(float partialTicks) {
        // Always full light in this stub. Minecraft reads the world's light at the entity's
        // position.
        return 15 << 20 | 15 << 4;
    }

    protected void func_70105_a(float width, float height) {
        this.field_70130_N = width;
        this.field_70131_O = height;
        // The box is rebuilt around the current position here. Minecraft keeps the box's lower
        // corner and grows the box from there.
        func_70107_b(field_70165_t, field_70163_u, field_70161_v);
    }

    public void func_70107_b(double x, double y, double z) {
        this.field_70165_t = x;
        this.field_70163_u = y;
        this.field_70161_v = z;
        float half = field_70130_N / 2.0F;
        double feet = y - field_70129_M + field_70139_V;
        field_70121_D.func_72324_b(x - half, feet, z - half, x + half, feet + field_70131_O, z + half);
    }

    public void func_70080_a(double x, double y, double z, float yaw, float pitch) {
        this.field_70169_q = this.field_70142_S = x;
        this.field_70167_r = this.field_70137_T = y;
        this.field_70166_s = this.field_70136_U = z;
        this.field_70126_B = this.field_70177_z = yaw;
        this.field_70127_C = this.field_70125_A = pitch;
        func_70107_b(x, y, z);
    }

    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        this.field_70142_S = this.field_70169_q = this.field_70165_t = x;
        this.field_70137_T = this.field_70167_r = this.field_70163_u = y + field_70129_M;
        this.field_70136_U = this.field_70166_s = this.field_70161_v = z;
        this.field_70177_z = yaw;
        this.field_70125_A = pitch;
        func_70107_b(field_70165_t, field_70163_u, field_70161_v);
    }

    public double func_70092_e(double x, double y, double z) {
        double dx = field_70165_t - x;
        double dy = field_70163_u - y;
        double dz = field_70161_v - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_70068_e(Entity other) {
        return func_70092_e(other.field_70165_t, other.field_70163_u, other.field_70161_v);
    }

    public void func_70071_h_() {
        func_70030_z();
    }

    public void func_70030_z() {
        if (field_70154_o != null && field_70154_o.field_70128_L) field_70154_o = null;
        field_70142_S = field_70169_q = field_70165_t;
        field_70137_T = field_70167_r = field_70163_u;
        field_70136_U = field_70166_s = field_70161_v;
        field_70127_C = field_70125_A;
        field_70126_B = field_70177_z;
        field_70173_aa++;
        if (field_70172_ad > 0) field_70172_ad--;
        // Water, lava and portals get no handling in this update. In Minecraft's update, water
        // puts fire out, lava sets it, and a client clears its fire count.
        if (field_70170_p != null && !field_70170_p.field_72995_K) {
            if (field_70151_c > 0) {
                if (field_70178_ae) {
                    field_70151_c -= 4;
                    if (field_70151_c < 0) field_70151_c = 0;
                } else {
                    if (field_70151_c % 20 == 0) func_70097_a(DamageSource.field_76370_b, 1.0F);
                    field_70151_c--;
                }
            }
            func_70052_a(0, field_70151_c > 0);
        }
        if (field_70163_u < -64.0D) func_70106_y();
    }

    public void func_70091_d(double dx, double dy, double dz) {
        if (field_70145_X || field_70170_p == null) {
            field_70121_D.func_72324_b(field_70121_D.field_72340_a + dx, field_70121_D.field_72338_b + dy,
                field_70121_D.field_72339_c + dz, field_70121_D.field_72336_d + dx, field_70121_D.field_72337_e + dy,
                field_70121_D.field_72334_f + dz);
        } else {
            // Collision here only stops movement. This stub has no cobweb slowdown, no stop at
            // edges while sneaking, and no call to tell a block it was touched, and Minecraft's
            // move does all three.
            double wantY = dy, wantX = dx, wantZ = dz;
            AxisAlignedBB start = field_70121_D.func_72317_d(0.0D, 0.0D, 0.0D);
            List<AxisAlignedBB> boxes = field_70170_p.func_72945_a(this, field_70121_D.func_72321_a(dx, dy, dz));
            for (AxisAlignedBB box : boxes) dy = offset(box, field_70121_D, dy, 1);
            move(0, dy, 0);
            for (AxisAlignedBB box : boxes) dx = offset(box, field_70121_D, dx, 0);
            move(dx, 0, 0);
            for (AxisAlignedBB box : boxes) dz = offset(box, field_70121_D, dz, 2);
            move(0, 0, dz);
            // Blocked sideways on the ground: the move again from its start, raised by up to the step height and set down.
            if (field_70138_W > 0.0F && (field_70122_E || wantY != dy && wantY < 0.0D) && (wantX != dx || wantZ != dz)) {
                AxisAlignedBB walked = field_70121_D.func_72317_d(0.0D, 0.0D, 0.0D);
                double sx = wantX, sy = field_70138_W, sz = wantZ;
                setBox(start);
                boxes = field_70170_p.func_72945_a(this, field_70121_D.func_72321_a(sx, sy, sz));
                for (AxisAlignedBB box : boxes) sy = offset(box, field_70121_D, sy, 1);
                move(0, sy, 0);
                for (AxisAlignedBB box : boxes) sx = offset(box, field_70121_D, sx, 0);
                move(sx, 0, 0);
                for (AxisAlignedBB box : boxes) sz = offset(box, field_70121_D, sz, 2);
                move(0, 0, sz);
                double down = -sy;
                for (AxisAlignedBB box : field_70170_p.func_72945_a(this, field_70121_D.func_72321_a(0, down, 0))) {
                    down = offset(box, field_70121_D, down, 1);
                }
                move(0, down, 0);
                if (dx * dx + dz * dz >= sx * sx + sz * sz) {
                    setBox(walked);
                } else {
                    dx = sx;
                    dy = wantY;
                    dz = sz;
                }
            }
            field_70122_E = wantY != dy && wantY < 0.0D;
            if (wantX != dx) field_70159_w = 0.0D;
            if (wantY != dy) field_70181_x = 0.0D;
            if (wantZ != dz) field_70179_y = 0.0D;
            func_70064_a(dy, field_70122_E);
        }
        field_70165_t = (field_70121_D.field_72340_a + field_70121_D.field_72336_d) / 2.0D;
        field_70163_u = field_70121_D.field_72338_b + field_70129_M - field_70139_V;
        field_70161_v = (field_70121_D.field_72339_c + field_70121_D.field_72334_f) / 2.0D;
    }

    /** The fall so far grows while going down; on landing the entity falls that far. */
    protected void func_70064_a(double dy, boolean onGround) {
        if (onGround) {
            if (field_70143_R > 0.0F) func_70069_a(field_70143_R);
            field_70143_R = 0.0F;
        } else if (dy < 0.0D) {
            field_70143_R -= (float) dy;
        }
    }

    /** A rider's tick (the world's update of an entity that rides): its own update, then its mount places it. */
    public void func_70098_U() {
        if (field_70154_o.field_70128_L) {
            field_70154_o = null;
            return;
        }
        field_70159_w = 0.0D;
        field_70181_x = 0.0D;
        field_70179_y = 0.0D;
        func_70071_h_();
        if (field_70154_o != null) field_70154_o.func_70043_V();
    }

    /** The rider sits on this entity's back. */
    public void func_70043_V() {
        if (field_70153_n != null) {
            field_70153_n.func_70107_b(field_70165_t, field_70163_u + func_70042_X() + field_70153_n.func_70033_W(), field_70161_v);
        }
    }

    public double func_70042_X() {
        return field_70131_O * 0.75D;
    }

    public double func_70033_W() {
        return field_70129_M;
    }

    /** Landing after a fall of {@code distance} blocks; the rider lands with it. */
    protected void func_70069_a(float distance) {
        if (field_70153_n != null) field_70153_n.func_70069_a(distance);
    }

    private void move(double dx, double dy, double dz) {
        AxisAlignedBB box = field_70121_D;
        box.func_72324_b(box.field_72340_a + dx, box.field_72338_b + dy, box.field_72339_c + dz, box.field_72336_d + dx,
            box.field_72337_e + dy, box.field_72334_f + dz);
    }

    private void setBox(AxisAlignedBB box) {
        field_70121_D.func_72324_b(box.field_72340_a, box.field_72338_b, box.field_72339_c, box.field_72336_d, box.field_72337_e,
            box.field_72334_f);
    }

    private static double offset(AxisAlignedBB wall, AxisAlignedBB self, double delta, int axis) {
        double[] wMin = { wall.field_72340_a, wall.field_72338_b, wall.field_72339_c };
        double[] wMax = { wall.field_72336_d, wall.field_72337_e, wall.field_72334_f };
        double[] sMin = { self.field_72340_a, self.field_72338_b, self.field_72339_c };
        double[] sMax = { self.field_72336_d, self.field_72337_e, self.field_72334_f };
        for (int other = 0; other < 3; other++) {
            if (other != axis && (sMax[other] <= wMin[other] || sMin[other] >= wMax[other])) return delta;
        }
        if (delta > 0.0D && sMax[axis] <= wMin[axis]) return Math.min(delta, wMin[axis] - sMax[axis]);
        if (delta < 0.0D && sMin[axis] >= wMax[axis]) return Math.max(delta, wMax[axis] - sMin[axis]);
        return delta;
    }

    public void func_70060_a(float strafe, float forward, float friction) {
        float length = strafe * strafe + forward * forward;
        if (length >= 1.0E-4F) {
            length = MathHelper.func_76129_c(length);
            if (length < 1.0F) length = 1.0F;
            length = friction / length;
            strafe *= length;
            forward *= length;
            float sin = MathHelper.func_76126_a(field_70177_z * (float) Math.PI / 180.0F);
            float cos = MathHelper.func_76134_b(field_70177_z * (float) Math.PI / 180.0F);
            field_70159_w += strafe * cos - forward * sin;
            field_70179_y += forward * cos + strafe * sin;
        }
    }

    /**
     * This checks the blocks directly each call. Minecraft returns a flag that its water handling
     * sets each tick, and that handling also pushes the entity with the current.
     */
    public boolean func_70090_H() {
        return isMaterialInBB(field_70121_D.func_72314_b(0.0D, -0.4D, 0.0D).func_72331_e(0.001D, 0.001D, 0.001D), Material.field_151586_h);
    }

    private boolean isMaterialInBB(AxisAlignedBB box, Material material) {
        if (field_70170_p == null) return false;
        for (int x = MathHelper.func_76128_c(box.field_72340_a); x < MathHelper.func_76128_c(box.field_72336_d + 1.0D); x++) {
            for (int y = MathHelper.func_76128_c(box.field_72338_b); y < MathHelper.func_76128_c(box.field_72337_e + 1.0D); y++) {
                for (int z = MathHelper.func_76128_c(box.field_72339_c); z < MathHelper.func_76128_c(box.field_72334_f + 1.0D); z++) {
                    if (field_70170_p.func_147439_a(x, y, z).func_149688_o() == material) return true;
                }
            }
        }
        return false;
    }

    public float func_70047_e() {
        return field_70131_O * 0.85F;
    }

    /**
     * Any block of the material at eye height counts here. For liquids, Minecraft also compares
     * the eyes with the liquid's surface height in that block.
     */
    public boolean func_70055_a(Material material) {
        if (field_70170_p == null) return false;
        double eyes = field_70163_u + func_70047_e();
        Block block = field_70170_p.func_147439_a(MathHelper.func_76128_c(field_70165_t), MathHelper.func_76128_c(eyes),
            MathHelper.func_76128_c(field_70161_v));
        return block.func_149688_o() == material;
    }

    public boolean func_70097_a(DamageSource source, float amount) {
        return false;
    }

    public EntityItem func_70099_a(ItemStack stack, float offsetY) {
        if (stack == null || stack.field_77994_a == 0) return null;
        EntityItem item = new EntityItem(field_70170_p, field_70165_t, field_70163_u + offsetY, field_70161_v, stack);
        item.field_145804_b = 10;
        // The item is always spawned here, even while captureDrops is set. In that case Forge adds
        // it to capturedDrops instead.
        field_70170_p.func_72838_d(item);
        return item;
    }

    public void func_70078_a(Entity mount) {
        if (mount == null) {
            if (field_70154_o != null) {
                func_70012_b(field_70154_o.field_70165_t, field_70154_o.field_70121_D.field_72338_b + field_70154_o.field_70131_O,
                    field_70154_o.field_70161_v, field_70177_z, field_70125_A);
                field_70154_o.field_70153_n = null;
            }
            field_70154_o = null;
            return;
        }
        if (field_70154_o != null) field_70154_o.field_70153_n = null;
        for (Entity e = mount.field_70154_o; e != null; e = e.field_70154_o) {
            if (e == this) return;
        }
        field_70154_o = mount;
        mount.field_70153_n = this;
    }

    public boolean func_70039_c(NBTTagCompound tag) {
        String id = EntityList.func_75621_b(this);
        if (field_70128_L || id == null || field_70153_n != null) return false;
        tag.func_74778_a("id", id);
        func_70109_d(tag);
        return true;
    }

    /**
     * Air, Invulnerable, PortalCooldown and a mount's Riding compound are not written here, though
     * Minecraft's save includes them.
     */
    public void func_70109_d(NBTTagCompound tag) {
        tag.func_74782_a("Pos", doubles(field_70165_t, field_70163_u + field_70139_V, field_70161_v));
        tag.func_74782_a("Motion", doubles(field_70159_w, field_70181_x, field_70179_y));
        NBTTagList rotation = new NBTTagList();
        rotation.func_74742_a(new NBTTagFloat(field_70177_z));
        rotation.func_74742_a(new NBTTagFloat(field_70125_A));
        tag.func_74782_a("Rotation", rotation);
        tag.func_74776_a("FallDistance", field_70143_R);
        tag.func_74777_a("Fire", (short) field_70151_c);
        tag.func_74757_a("OnGround", field_70122_E);
        tag.func_74768_a("Dimension", field_71093_bK);
        tag.func_74772_a("UUIDMost", field_96093_i.getMostSignificantBits());
        tag.func_74772_a("UUIDLeast", field_96093_i.getLeastSignificantBits());
        if (customEntityData != null) tag.func_74782_a("ForgeData", customEntityData);
        func_70014_b(tag);
    }

    public void func_70020_e(NBTTagCompound tag) {
        NBTTagList pos = tag.func_150295_c("Pos", 6);
        NBTTagList motion = tag.func_150295_c("Motion", 6);
        NBTTagList rotation = tag.func_150295_c("Rotation", 5);
        // Motion above 10 on an axis is kept here. Minecraft sets it to zero on load.
        field_70159_w = doubleAt(motion, 0);
        field_70181_x = doubleAt(motion, 1);
        field_70179_y = doubleAt(motion, 2);
        field_70169_q = field_70142_S = field_70165_t = doubleAt(pos, 0);
        field_70167_r = field_70137_T = field_70163_u = doubleAt(pos, 1);
        field_70166_s = field_70136_U = field_70161_v = doubleAt(pos, 2);
        field_70126_B = field_70177_z = (float) doubleAt(rotation, 0);
        field_70127_C = field_70125_A = (float) doubleAt(rotation, 1);
        field_70143_R = tag.func_74760_g("FallDistance");
        field_70151_c = tag.func_74765_d("Fire");
        field_70122_E = tag.func_74767_n("OnGround");
        field_71093_bK = tag.func_74762_e("Dimension");
        if (tag.func_150297_b("UUIDMost", 4)) field_96093_i = new UUID(tag.func_74763_f("UUIDMost"), tag.func_74763_f("UUIDLeast"));
        if (tag.func_150297_b("ForgeData", 10)) customEntityData = tag.func_74775_l("ForgeData");
        func_70107_b(field_70165_t, field_70163_u, field_70161_v);
        func_70037_a(tag);
    }

    private static NBTTagList doubles(double... values) {
        NBTTagList list = new NBTTagList();
        for (double value : values) list.func_74742_a(new NBTTagDouble(value));
        return list;
    }

    private static double doubleAt(NBTTagList list, int index) {
        return list.func_150303_d() == 5 ? list.func_150308_e(index) : list.func_150309_d(index);
    }
}
