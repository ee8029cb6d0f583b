// Stand-in for Minecraft 1.7.10's EntityEnderman: only what this mod calls.
package net.minecraft.entity.monster;

import net.minecraft.world.World;

public class EntityEnderman extends EntityMob {

    public EntityEnderman(World world) {
        super(world);
        func_70105_a(0.6F, 2.9F);
    }
}
