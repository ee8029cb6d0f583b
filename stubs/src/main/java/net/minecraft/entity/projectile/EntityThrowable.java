// Stand-in for Minecraft 1.7.10's EntityThrowable: only what this mod calls.
package net.minecraft.entity.projectile;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IProjectile;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public abstract class EntityThrowable extends Entity implements IProjectile {

    private EntityLivingBase field_70192_c;
    private String field_85053_h;

    public EntityThrowable(World world) {
        super(world);
        func_70105_a(0.25F, 0.25F);
    }

    public EntityThrowable(World world, EntityLivingBase thrower) {
        super(world);
        this.field_70192_c = thrower;
        func_70105_a(0.25F, 0.25F);
        func_70012_b(thrower.field_70165_t, thrower.field_70163_u + thrower.func_70047_e(), thrower.field_70161_v,
            thrower.field_70177_z, thrower.field_70125_A);
        field_70165_t -= MathHelper.func_76134_b(field_70177_z / 180.0F * (float) Math.PI) * 0.16F;
        field_70163_u -= 0.1D;
        field_70161_v -= MathHelper.func_76126_a(field_70177_z / 180.0F * (float) Math.PI) * 0.16F;
        func_70107_b(field_70165_t, field_70163_u, field_70161_v);
        field_70129_M = 0.0F;
        float f = 0.4F;
        field_70159_w = -MathHelper.func_76126_a(field_70177_z / 180.0F * (float) Math.PI) * MathHelper.func_76134_b(field_70125_A / 180.0F * (float) Math.PI) * f;
        field_70179_y = MathHelper.func_76134_b(field_70177_z / 180.0F * (float) Math.PI) * MathHelper.func_76134_b(field_70125_A / 180.0F * (float) Math.PI) * f;
        // Minecraft sets the heading through its throw method, adding a pitch offset and a small
        // random spread; here the vector is only scaled to the speed.
        field_70181_x = -MathHelper.func_76126_a(field_70125_A / 180.0F * (float) Math.PI) * f;
        double length = Math.sqrt(field_70159_w * field_70159_w + field_70181_x * field_70181_x + field_70179_y * field_70179_y);
        double speed = func_70182_d() / length;
        field_70159_w *= speed;
        field_70181_x *= speed;
        field_70179_y *= speed;
    }

    @Override
    protected void func_70088_a() {}

    protected float func_70182_d() {
        return 1.5F;
    }

    protected float func_70185_h() {
        return 0.03F;
    }

    protected abstract void func_70184_a(MovingObjectPosition hit);

    public EntityLivingBase func_85052_h() {
        if (field_70192_c == null && field_85053_h != null && !field_85053_h.isEmpty()) {
            field_70192_c = field_70170_p.func_72924_a(field_85053_h);
        }
        return field_70192_c;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        Vec3 from = Vec3.func_72443_a(field_70165_t, field_70163_u, field_70161_v);
        Vec3 to = Vec3.func_72443_a(field_70165_t + field_70159_w, field_70163_u + field_70181_x, field_70161_v + field_70179_y);
        MovingObjectPosition hit = field_70170_p.func_147447_a(from, to, false, true, false);
        if (hit != null) to = Vec3.func_72443_a(hit.field_72307_f.field_72450_a, hit.field_72307_f.field_72448_b, hit.field_72307_f.field_72449_c);
        if (!field_70170_p.field_72995_K) {
            Entity closest = null;
            double best = 0.0D;
            EntityLivingBase thrower = func_85052_h();
            List<Entity> list = field_70170_p.func_72839_b(this, field_70121_D.func_72321_a(field_70159_w, field_70181_x, field_70179_y).func_72314_b(1.0D, 1.0D, 1.0D));
            for (Entity entity : list) {
                // Uses total ticks alive; Minecraft counts only ticks in the air for the 5-tick
                // thrower grace.
                if (!entity.func_70067_L() || entity == thrower && field_70173_aa < 5) continue;
                MovingObjectPosition intercept = entity.field_70121_D.func_72314_b(0.3D, 0.3D, 0.3D).func_72327_a(from, to);
                if (intercept == null) continue;
                double distance = from.func_72436_e(intercept.field_72307_f);
                if (closest == null || distance < best) {
                    closest = entity;
                    best = distance;
                }
            }
            if (closest != null) hit = new MovingObjectPosition(closest);
        }
        // Every hit goes to the impact method; Minecraft sends a hit on a nether portal block to
        // the portal instead.
        if (hit != null) func_70184_a(hit);
        field_70165_t += field_70159_w;
        field_70163_u += field_70181_x;
        field_70161_v += field_70179_y;
        float drag = func_70090_H() ? 0.8F : 0.99F;
        field_70159_w *= drag;
        field_70181_x *= drag;
        field_70179_y *= drag;
        field_70181_x -= func_70185_h();
        func_70107_b(field_70165_t, field_70163_u, field_70161_v);
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {
        EntityLivingBase thrower = func_85052_h();
        tag.func_74778_a("ownerName", thrower instanceof net.minecraft.entity.player.EntityPlayer player ? player.func_70005_c_() : "");
    }

    @Override
    protected void func_70037_a(NBTTagCompound tag) {
        field_85053_h = tag.func_74779_i("ownerName");
    }
}
