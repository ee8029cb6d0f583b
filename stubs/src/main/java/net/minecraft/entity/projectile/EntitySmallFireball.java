// Stand-in for Minecraft 1.7.10's EntitySmallFireball: only what this mod calls.
package net.minecraft.entity.projectile;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Blocks;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.World;

public class EntitySmallFireball extends EntityFireball {

    public EntitySmallFireball(World world) {
        super(world);
        func_70105_a(0.3125F, 0.3125F);
    }

    public EntitySmallFireball(World world, EntityLivingBase shooter, double accelX, double accelY, double accelZ) {
        super(world, shooter, accelX, accelY, accelZ);
        func_70105_a(0.3125F, 0.3125F);
    }

    @Override
    protected void func_70227_a(MovingObjectPosition hit) {
        if (field_70170_p.field_72995_K) return;
        if (hit.field_72308_g != null) {
            // Uses a fixed fire damage source with no shooter; Minecraft uses fireball damage
            // naming this fireball and its shooter.
            if (!hit.field_72308_g.func_70045_F() && hit.field_72308_g.func_70097_a(DamageSource.field_76370_b, 5.0F)) {
                hit.field_72308_g.func_70015_d(5);
            }
        } else {
            int x = hit.field_72311_b, y = hit.field_72312_c, z = hit.field_72309_d;
            switch (hit.field_72310_e) {
                case 0 -> y--;
                case 1 -> y++;
                case 2 -> z--;
                case 3 -> z++;
                case 4 -> x--;
                case 5 -> x++;
                default -> {}
            }
            if (field_70170_p.func_147437_c(x, y, z)) field_70170_p.func_147449_b(x, y, z, Blocks.field_150480_ab);
        }
        func_70106_y();
    }
}
