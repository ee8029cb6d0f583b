/*
 * Small fireball projectile fired along a player's look direction that changes whatever it hits.
 * On the server, striking sand turns it into glass, and striking any other block sets fire in
 * every air position of the 3x3x3 cube around the hit. A living target is damaged: an enderman is
 * aimed at the shooter and takes player damage, while any other entity without the checked potion
 * effect is set burning and takes fire damage. Skeletons also drop an item. The fireball is
 * removed after any impact.
 */
package com.cyberel.common.entity;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityEnderman;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntitySmallFireball;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public class EntityBlazeFireball extends EntitySmallFireball {

    public EntityBlazeFireball(World world) {
        super(world);
        // Width and height are both set to 5/16 = 0.3125.
        this.func_70105_a(5.0f / 16.0f, 5.0f / 16.0f);
    }

    public EntityBlazeFireball(World world, EntityPlayer player) {
        // The zero acceleration passed to the parent is overwritten just below: looking straight
        // along +x spawns the fireball at the player's x + 1 and y + 1.5, with x acceleration 0.1.
        super(world, player, 0, 0, 0);
        Vec3 lookVec = player.func_70040_Z();
        this.func_70107_b(player.field_70165_t + lookVec.field_72450_a, player.field_70163_u + 1.5 + lookVec.field_72448_b, player.field_70161_v + lookVec.field_72449_c);
        this.field_70232_b = lookVec.field_72450_a * 0.1D;
        this.field_70233_c = lookVec.field_72448_b * 0.1D;
        this.field_70230_d = lookVec.field_72449_c * 0.1D;
    }

    @Override
    public void func_70227_a(MovingObjectPosition mop) {

        if (mop.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK && !field_70170_p.field_72995_K) {
            int x = mop.field_72311_b;
            int y = mop.field_72312_c;
            int z = mop.field_72309_d;

            // Sand is smelted into glass; anything else sets the surrounding air on fire
            if (field_70170_p.func_147439_a(x, y, z) == Blocks.field_150354_m) {
                field_70170_p.func_147449_b(x, y, z, Blocks.field_150359_w);
            } else {
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            // Only air positions are set, so solid blocks, including the one that
                            // was hit, stay in place.
                            if (field_70170_p.func_147437_c(x + dx, y + dy, z + dz)) {
                                field_70170_p.func_147449_b(x + dx, y + dy, z + dz, Blocks.field_150480_ab);
                            }
                        }
                    }
                }
            }
        }

        if (mop.field_72308_g instanceof EntityLivingBase entity) {
            if (entity instanceof EntityEnderman enderman) {
                enderman.func_70624_b(this.field_70235_a);
                entity.func_70097_a(DamageSource.func_76365_a((EntityPlayer) field_70235_a), 50);
            } else {
                // Entities under that potion effect take neither burning nor damage.
                if (!entity.func_82165_m(Potion.field_76426_n.field_76415_H)) {

                    // Sets 5 seconds of burning.
                    entity.func_70015_d(5);

                    entity.func_70097_a(DamageSource.field_76370_b, 50);
                }
            }

            // The drop is server-only and happens even when the skeleton was immune to the damage.
            if (entity instanceof EntitySkeleton && !field_70170_p.field_72995_K) {
                entity.func_70099_a(new ItemStack(Items.field_151144_bL, 1, 1), 0);
            }
        }
        // Removal runs on both sides and for every hit type, including on clients where the block
        // branch was skipped.
        this.func_70106_y();
    }
}
