/*
 * A slime that a player can ride and steer, kept alive and unaggressive while saddled. The
 * constructor makes it size 4, fire-immune and huge in health, and clears all its AI tasks. The
 * saddle flag is kept in Forge's entity data and copied to and from NBT. On the server each tick,
 * a saddled slime with a player on it copies the player's facing and turns their movement input
 * into motion, jumps and water rising, and a fast fall with a living entity underneath deals 5
 * damage and bounces it back up. Without a rider it waits a short grace period for the first mount
 * and is removed once the saddle is gone or the rider has left.
 */
package com.evrerio.gtnl.common.entity;

import com.evrerio.gtnl.mixins.early.minecraft.AccessorEntityLivingBase;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.material.MaterialLiquid;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.monster.EntitySlime;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public class EntitySaddleSlime extends EntitySlime {
    /**
     * Ticks a saddled, never-ridden slime waits for a rider before it is removed; it counts down
     * only while both conditions hold.
     */
    private int mountGraceTicks = 20;
    /**
     * Set on the first tick with a player rider; after that, losing the rider removes the slime at
     * once.
     */
    private boolean hasBeenMounted;

    public EntitySaddleSlime(World world) {
        super(world);

        this.func_70799_a(4);
        this.field_70178_ae = true;

        // Clearing both task lists leaves the slime with no goals or targets.
        this.field_70714_bg.field_75782_a.clear();
        this.field_70715_bh.field_75782_a.clear();

        // effectively infinite hp
        this.func_70606_j(Integer.MAX_VALUE);
        this.func_110148_a(SharedMonsterAttributes.field_111267_a)
            .func_111128_a(Integer.MAX_VALUE);
    }

    @Override
    public void func_70626_be() {
        if (this.field_70153_n instanceof EntityPlayer) {
            if (this.getSaddle()) {
                // While a player rides a saddled slime its own hopping and movement inputs are
                // zeroed, so only the steering in onUpdate moves it.
                this.func_70637_d(false);
                this.field_70701_bs = this.field_70702_br = 0;
            } else {
                super.func_70626_be();
            }
        } else {
            super.func_70626_be();
        }
    }

    @Override
    public void func_70106_y() {
        // Only sets the dead flag; anything else the inherited method would do is skipped.
        this.field_70128_L = true;
    }

    @Override
    public void func_70071_h_() {
        if (!this.field_70170_p.field_72995_K) {
            if (!this.getSaddle() || !(this.field_70153_n instanceof EntityPlayer)) {
                // Short-circuit order matters: the grace counter is decremented only for a saddled
                // slime that has never been mounted. Starting from 20 it is removed on the 20th
                // such tick.
                if (!this.getSaddle() || this.hasBeenMounted || (--this.mountGraceTicks <= 0)) {
                    this.field_70170_p.func_72900_e(this);
                }
            } else {
                EntityPlayer player = (EntityPlayer) this.field_70153_n;

                this.hasBeenMounted = true;
                this.field_70177_z = player.field_70177_z;
                this.field_70761_aq = player.field_70761_aq;
                this.field_70759_as = player.field_70759_as;

                // Resets fall distance for rider and mount each tick, so neither takes fall damage
                // from the big jumps below.
                player.field_70143_R = 0;
                this.field_70143_R = 0;

                boolean jumping = ((AccessorEntityLivingBase) player).getJumping();

                double mx = 0, mz = 0;
                if (player.field_70701_bs != 0 || player.field_70702_br != 0) {
                    // Converts yaw from degrees to radians for sin and cos.
                    final float yaw = player.field_70177_z * 0.017453292f;
                    // Forward and strafe input are rotated into world X and Z at half speed. With
                    // yaw 0 and forward 1 this gives mx=0 and mz=0.5.
                    mx = -MathHelper.func_76126_a(yaw) * 0.5 * player.field_70701_bs
                        + MathHelper.func_76134_b(yaw) * 0.5 * player.field_70702_br;
                    mz = MathHelper.func_76134_b(yaw) * 0.5 * player.field_70701_bs
                        + MathHelper.func_76126_a(yaw) * 0.5 * player.field_70702_br;
                }

                // Horizontal motion is replaced, not added to, so the slime stops the moment input
                // stops.
                this.field_70159_w = mx;
                this.field_70179_y = mz;

                if (this.field_70122_E) {
                    if (jumping) {
                        // Jumping on the ground sets vertical motion to 2; moving without jumping
                        // gives a small 0.4 hop.
                        this.field_70181_x = 2;
                    } else if (mx != 0 || mz != 0) {
                        this.field_70181_x = 0.4;
                    }
                }

                // The box is shrunk by 0.1 sideways and 0.4 vertically before the fluid check, so
                // only fluid well inside the slime counts. In fluid it rises at 0.2, or at 2 when
                // the rider jumps.
                if (this.func_70090_H() || isMaterialFluidInBB(this.field_70121_D.func_72314_b(-0.1, -0.4, -0.1))) {
                    this.field_70181_x = jumping ? 2 : 0.2;
                }

                if (this.field_70181_x < -0.25) {
                    // Once falling faster than 0.25, the fall speeds up by a further 0.2 each
                    // tick, down to a limit of -2.
                    this.field_70181_x = Math.max(-2, this.field_70181_x - 0.2);

                    AxisAlignedBB searchBB = this.field_70121_D.func_72317_d(0, -0.2, 0);
                    List<Entity> list = this.field_70170_p.func_72839_b(this, searchBB);
                    // Only the first living, non-rider entity in the box lowered by 0.2 is
                    // damaged, with 5 points; the slime then bounces up at 1 and stops looking.
                    for (Entity entity : list) {
                        if (entity instanceof EntityLivingBase && entity != field_70153_n && !entity.field_70128_L) {
                            entity.func_70097_a(DamageSource.field_82728_o, 5);
                            this.field_70181_x = 1;
                            break;
                        }
                    }
                }
            }
        }

        // The parent update runs on both sides and after the motion set above, so it moves the
        // slime using these values.
        super.func_70071_h_();
    }

    /**
     * Checks the block cells the box touches and reports whether any liquid reaches its upper
     * bound, while adding each liquid's flow push. Returns false without looking when the chunks
     * around the box are not loaded.
     */
    public boolean isMaterialFluidInBB(AxisAlignedBB boundingBox) {
        int minX = MathHelper.func_76128_c(boundingBox.field_72340_a);
        int maxX = MathHelper.func_76128_c(boundingBox.field_72336_d + 1.0D);
        int minY = MathHelper.func_76128_c(boundingBox.field_72338_b);
        int maxY = MathHelper.func_76128_c(boundingBox.field_72337_e + 1.0D);
        int minZ = MathHelper.func_76128_c(boundingBox.field_72339_c);
        int maxZ = MathHelper.func_76128_c(boundingBox.field_72334_f + 1.0D);

        if (!this.field_70170_p.func_72904_c(minX, minY, minZ, maxX, maxY, maxZ)) {
            return false;
        } else {
            boolean foundFluid = false;
            Vec3 pushVector = Vec3.func_72443_a(0.0D, 0.0D, 0.0D);

            for (int x = minX; x < maxX; ++x) {
                for (int y = minY; y < maxY; ++y) {
                    for (int z = minZ; z < maxZ; ++z) {
                        Block block = this.field_70170_p.func_147439_a(x, y, z);

                        if (block.func_149688_o() instanceof MaterialLiquid) {
                            // Liquid height comes from block metadata; the block counts when the
                            // box's top cell bound is at or above this surface.
                            double liquidSurfaceY = (double) (y + 1)
                                - (double) BlockLiquid.func_149801_b(this.field_70170_p.func_72805_g(x, y, z));

                            if (maxY >= liquidSurfaceY) {
                                foundFluid = true;
                                block.func_149640_a(this.field_70170_p, x, y, z, this, pushVector);
                            }
                        }
                    }
                }
            }

            // The summed flow is normalised and scaled by 0.014, so many liquid blocks push no
            // harder than one, and only when the entity reports it is pushed by water.
            if (pushVector.func_72433_c() > 0.0D && this.func_96092_aw()) {
                pushVector = pushVector.func_72432_b();
                final double pushStrength = 0.014D;
                this.field_70159_w += pushVector.field_72450_a * pushStrength;
                this.field_70181_x += pushVector.field_72448_b * pushStrength;
                this.field_70179_y += pushVector.field_72449_c * pushStrength;
            }

            return foundFluid;
        }
    }

    @Override
    public boolean func_70097_a(DamageSource ds, float amt) {
        // A saddled slime ignores every damage source: it reports the hit as accepted without
        // taking any damage.
        if (this.getSaddle()) {
            return true;
        } else {
            return super.func_70097_a(ds, amt);
        }
    }

    public void setSaddle(boolean p) {
        this.getEntityData()
            .func_74757_a("HasSlimeSaddle", p);
    }

    public boolean getSaddle() {
        return this.getEntityData()
            .func_74767_n("HasSlimeSaddle");
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        // Also written into the saved tag so the flag survives a reload.
        tag.func_74757_a("HasSlimeSaddle", this.getSaddle());
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        // Copies the saved flag back into the entity data that getSaddle reads.
        this.getEntityData()
            .func_74757_a("HasSlimeSaddle", tag.func_74767_n("HasSlimeSaddle"));
    }

    @Override
    public boolean func_70601_bi() {
        return false;
    }

    @Override
    public boolean func_70800_m() {
        return false;
    }

    @Override
    public int func_70805_n() {
        return 0;
    }

    // return null to prohibit dropping any item
    @Override
    public Item func_146068_u() {
        return null;
    }

    /**
     * Public access to the protected size setter.
     */
    public void publicSetSlimeSize(int size) {
        this.func_70799_a(size);
    }
}
