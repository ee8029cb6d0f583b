// Stand-in for Minecraft 1.7.10's EntityArrow: only what this mod calls.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.IProjectile;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityArrow extends Entity implements IProjectile {

    public Entity field_70250_c;

    public EntityArrow(World world) {
        super(world);
        func_70105_a(0.5F, 0.5F);
    }

    @Override
    protected void func_70088_a() {
        field_70180_af.func_75682_a(16, (byte) 0);
    }

    /**
     * Saves nothing, unlike Minecraft's arrow, which stores its pickup flag and damage.
     */
    @Override
    protected void func_70014_b(NBTTagCompound tag) {}

    @Override
    protected void func_70037_a(NBTTagCompound tag) {}
}
