// Stand-in for Minecraft 1.7.10's EntityLeashKnot: only what this mod calls.
package net.minecraft.entity;

import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

public class EntityLeashKnot extends EntityHanging {

    public EntityLeashKnot(World world) {
        super(world);
    }

    public EntityLeashKnot(World world, int x, int y, int z) {
        super(world, x, y, z, 0);
        func_70107_b(x + 0.5D, y + 0.5D, z + 0.5D);
    }

    public static EntityLeashKnot func_110129_a(World world, int x, int y, int z) {
        EntityLeashKnot knot = new EntityLeashKnot(world, x, y, z);
        // The knot is spawned plainly here, while the game's marks it to force its spawn first.
        world.func_72838_d(knot);
        return knot;
    }

    public static EntityLeashKnot func_110130_b(World world, int x, int y, int z) {
        AxisAlignedBB area = AxisAlignedBB.func_72330_a(x - 1.0D, y - 1.0D, z - 1.0D, x + 1.0D, y + 1.0D, z + 1.0D);
        for (EntityLeashKnot knot : world.func_72872_a(EntityLeashKnot.class, area)) {
            if (knot.field_146063_b == x && knot.field_146064_c == y && knot.field_146062_d == z) return knot;
        }
        return null;
    }
}
