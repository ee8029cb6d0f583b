// Stand-in for Minecraft 1.7.10's EntityFireball: only what this mod calls.
package net.minecraft.entity.projectile;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public abstract class EntityFireball extends Entity {

    public EntityLivingBase field_70235_a;
    public double field_70232_b;
    public double field_70233_c;
    public double field_70230_d;

    public EntityFireball(World world) {
        super(world);
        func_70105_a(1.0F, 1.0F);
    }

    public EntityFireball(World world, EntityLivingBase shooter, double accelX, double accelY, double accelZ) {
        super(world);
        this.field_70235_a = shooter;
        func_70105_a(1.0F, 1.0F);
        func_70012_b(shooter.field_70165_t, shooter.field_70163_u, shooter.field_70161_v, shooter.field_70177_z, shooter.field_70125_A);
        func_70107_b(field_70165_t, field_70163_u, field_70161_v);
        field_70129_M = 0.0F;
        field_70159_w = field_70181_x = field_70179_y = 0.0D;
        accelX += field_70146_Z.nextGaussian() * 0.4D;
        accelY += field_70146_Z.nextGaussian() * 0.4D;
        accelZ += field_70146_Z.nextGaussian() * 0.4D;
        double length = Math.sqrt(accelX * accelX + accelY * accelY + accelZ * accelZ);
        if (length > 0.0D) {
            field_70232_b = accelX / length * 0.1D;
            field_70233_c = accelY / length * 0.1D;
            field_70230_d = accelZ / length * 0.1D;
        }
    }

    @Override
    protected void func_70088_a() {}

    protected abstract void func_70227_a(MovingObjectPosition hit);

    @Override
    public boolean func_70067_L() {
        return true;
    }

    @Override
    public void func_70071_h_() {
        // Only a dead shooter ends the fireball here; Minecraft also removes it when the block
        // under its position is not loaded.
        if (!field_70170_p.field_72995_K && (field_70235_a != null && field_70235_a.field_70128_L)) {
            func_70106_y();
            return;
        }
        // Minecraft also sets the fireball burning each tick and tracks its ground and air ticks
        // here; this stub skips both.
        super.func_70071_h_();
        Vec3 from = Vec3.func_72443_a(field_70165_t, field_70163_u, field_70161_v);
        Vec3 to = Vec3.func_72443_a(field_70165_t + field_70159_w, field_70163_u + field_70181_x, field_70161_v + field_70179_y);
        MovingObjectPosition hit = field_70170_p.func_147447_a(from, to, false, true, false);
        if (hit != null) to = hit.field_72307_f;
        Entity closest = null;
        double best = 0.0D;
        List<Entity> list = field_70170_p.func_72839_b(this, field_70121_D.func_72321_a(field_70159_w, field_70181_x, field_70179_y).func_72314_b(1.0D, 1.0D, 1.0D));
        for (Entity entity : list) {
            // Uses total ticks alive; Minecraft counts only ticks in the air for the 25-tick
            // shooter grace.
            if (!entity.func_70067_L() || entity == field_70235_a && field_70173_aa < 25) continue;
            MovingObjectPosition intercept = entity.field_70121_D.func_72314_b(0.3D, 0.3D, 0.3D).func_72327_a(from, to);
            if (intercept == null) continue;
            double distance = from.func_72436_e(intercept.field_72307_f);
            if (closest == null || distance < best) {
                closest = entity;
                best = distance;
            }
        }
        if (closest != null) hit = new MovingObjectPosition(closest);
        if (hit != null) func_70227_a(hit);
        field_70165_t += field_70159_w;
        field_70163_u += field_70181_x;
        field_70161_v += field_70179_y;
        float drag = func_70090_H() ? 0.8F : 0.95F;
        field_70159_w += field_70232_b;
        field_70181_x += field_70233_c;
        field_70179_y += field_70230_d;
        field_70159_w *= drag;
        field_70181_x *= drag;
        field_70179_y *= drag;
        func_70107_b(field_70165_t, field_70163_u, field_70161_v);
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {}

    @Override
    protected void func_70037_a(NBTTagCompound tag) {}
}
