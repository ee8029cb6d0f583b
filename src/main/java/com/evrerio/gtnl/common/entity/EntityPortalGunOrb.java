/*
 * A thrown orb that opens one end of a portal pair where it lands. When it hits a block, or has
 * flown longer than the configured airOpenTicks, or hits an entity, it works out a position, a
 * facing and an up direction, then hands them with its saved destination and gun UUID to
 * PortalGunPairs.OPENED. Wall hits and mid-air openings need a two-block-high passable gap found
 * by standingBottom. When no gap is found the orb fizzles and the throwing player gets a hotbar
 * failure message. The destination and gun UUID are saved to NBT so that a reloaded orb can still
 * open its portal.
 */
package com.evrerio.gtnl.common.entity;

import com.evrerio.gtnl.common.equipment.EquipmentNet;
import com.evrerio.gtnl.common.portalgun.PortalGunDestination;
import com.evrerio.gtnl.common.portalgun.PortalGunPairs;
import com.evrerio.gtnl.common.portalgun.PortalGunPlacement;
import com.evrerio.gtnl.config.ItemConfig;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public class EntityPortalGunOrb extends EntityThrowable {

    /**
     * Returned as the launch velocity that EntityThrowable uses for the initial throw.
     */
    private static final float SPEED = 1.0F;

    private static final String DESTINATION = "Destination";
    private static final String GUN_ID_MOST = "GunIdMost";
    private static final String GUN_ID_LEAST = "GunIdLeast";

    /**
     * Null on an orb built with the world-only constructor unless NBT supplies it; open then
     * removes the orb without opening anything.
     */
    private PortalGunDestination destination;

    private UUID gunId;

    public EntityPortalGunOrb(World world) {
        super(world);
    }

    public EntityPortalGunOrb(World world, EntityLivingBase shooter, PortalGunDestination destination, UUID gunId) {
        super(world, shooter);
        this.destination = destination;
        this.gunId = gunId;
    }

    @Override
    protected float func_70185_h() {
        return (float) ItemConfig.portal_gun.orbGravity;
    }

    @Override
    protected float func_70182_d() {
        return SPEED;
    }

    @Override
    public void func_70071_h_() {
        // The superclass tick runs first and may already have hit something and killed the orb;
        // the isDead check below stops a second opening.
        super.func_70071_h_();

        if (!this.field_70170_p.field_72995_K && !this.field_70128_L
            && this.field_70173_aa > ItemConfig.portal_gun.airOpenTicks) {
            openInAir();
        }
    }

    @Override
    protected void func_70184_a(MovingObjectPosition hit) {
        if (this.field_70170_p.field_72995_K || this.field_70128_L) {
            return;
        }
        if (hit.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK) {
            openOnBlock(hit);
        } else {
            // Any non-block hit, such as an entity, opens at the orb's current cell as if in
            // mid-air.
            openInAir();
        }
    }

    @SideOnly(Side.CLIENT)
    @Override
    public int func_70070_b(float partialTicks) {
        return 15728880;
    }

    @Override
    public boolean shouldRenderInPass(int pass) {
        // Drawn only in render pass 1.
        return pass == 1;
    }

    private void openOnBlock(MovingObjectPosition hit) {
        ForgeDirection side = ForgeDirection.getOrientation(hit.field_72310_e);
        // The block cell just outside the hit face; for a floor or ceiling hit the offsets are 0,
        // so this is the hit block's own column.
        int fx = hit.field_72311_b + side.offsetX;
        int fz = hit.field_72309_d + side.offsetZ;

        if (side.offsetY == 0) {
            // A wall hit needs a two-high passable gap in the neighbouring column, found at the
            // hit height or one block lower.
            int bottom = standingBottom(fx, hit.field_72312_c, fz);
            if (bottom == Integer.MIN_VALUE) {
                fizzle();
                return;
            }
            // Placed 0.6 from the hit block's centre along the face normal, which is 0.1 past the
            // face. For a hit on block x=10 on its east side this gives x=11.1; the y value
            // bottom+1 is the line between the two open blocks.
            double offset = 0.6;
            open(
                hit.field_72311_b + 0.5 + side.offsetX * offset,
                bottom + 1.0,
                hit.field_72309_d + 0.5 + side.offsetZ * offset,
                side,
                ForgeDirection.UP);
        } else {
            // On a floor or ceiling the portal's up direction follows the orb's horizontal travel,
            // and it sits half a block further along that way and 0.1 beyond the top or bottom
            // face.
            ForgeDirection along = horizontalHeading();
            open(
                fx + 0.5 + along.offsetX * 0.5,
                hit.field_72312_c + 0.5 + side.offsetY * 0.6,
                fz + 0.5 + along.offsetZ * 0.5,
                side,
                along);
        }
    }

    private void openInAir() {
        int bx = MathHelper.func_76128_c(this.field_70165_t);
        int by = MathHelper.func_76128_c(this.field_70163_u);
        int bz = MathHelper.func_76128_c(this.field_70161_v);

        ForgeDirection heading = heading();
        // Travelling mostly vertically opens the portal at the centre of the current cell, facing
        // back toward where the orb came from, with no gap check.
        if (heading.offsetY != 0) {
            open(bx + 0.5, by + 0.5, bz + 0.5, heading.getOpposite(), horizontalHeading());
            return;
        }

        int bottom = standingBottom(bx, by, bz);
        if (bottom == Integer.MIN_VALUE) {
            // If the current column has no gap, the column one step back against the travel
            // direction is tried once before fizzling.
            bx -= heading.offsetX;
            bz -= heading.offsetZ;
            bottom = standingBottom(bx, by, bz);
        }
        if (bottom == Integer.MIN_VALUE) {
            fizzle();
            return;
        }
        open(bx + 0.5, bottom + 1.0, bz + 0.5, heading.getOpposite(), ForgeDirection.UP);
    }

    /**
     * Gives the lower block of a two-high passable gap, trying y-1 with y first and then y with
     * y+1. For y=64 it returns 63 if 63 and 64 are open, else 64 if 64 and 65 are open.
     * Integer.MIN_VALUE means neither pair is open.
     */
    private int standingBottom(int x, int y, int z) {
        if (passable(x, y - 1, z) && passable(x, y, z)) {
            return y - 1;
        }
        if (passable(x, y, z) && passable(x, y + 1, z)) {
            return y;
        }
        return Integer.MIN_VALUE;
    }

    private boolean passable(int x, int y, int z) {
        // A block with no collision box counts as passable.
        return this.field_70170_p.func_147439_a(x, y, z)
            .func_149668_a(this.field_70170_p, x, y, z) == null;
    }

    private void open(double x, double y, double z, ForgeDirection facing, ForgeDirection up) {
        // The orb is killed before the null check, so it is always consumed even when it has
        // nothing to open.
        func_70106_y();

        if (this.destination == null || this.gunId == null) {
            return;
        }

        PortalGunPlacement here = new PortalGunPlacement(
            this.field_70170_p.field_73011_w.field_76574_g,
            x,
            y,
            z,
            facing,
            up);

        // The shooter is read now and captured by the failure callback, so a message sent later
        // still goes to this thrower.
        EntityLivingBase shooter = func_85052_h();
        PortalGunPairs.OPENED.open(
            this.field_70170_p,
            here,
            PortalGunPlacement.standing(destination),
            ItemConfig.portal_gun.portalLifetime,
            gunId,
            () -> tellFailed(shooter));
    }

    private void fizzle() {
        func_70106_y();
        tellFailed(func_85052_h());
    }

    private static void tellFailed(EntityLivingBase shooter) {
        // Only server-side players get the message; other shooters or a null shooter get none.
        if (shooter instanceof EntityPlayerMP) {
            EquipmentNet.hotbar((EntityPlayerMP) shooter, "item.gtnl.portal_gun.open_failed");
        }
    }

    private ForgeDirection heading() {
        // The axis with the largest absolute motion picks the direction; vertical wins only when
        // it is strictly larger than both horizontal components.
        double ax = Math.abs(this.field_70159_w);
        double ay = Math.abs(this.field_70181_x);
        double az = Math.abs(this.field_70179_y);
        if (ay > ax && ay > az) {
            return this.field_70181_x > 0 ? ForgeDirection.UP : ForgeDirection.DOWN;
        }
        return horizontalHeading();
    }

    private ForgeDirection horizontalHeading() {
        // X wins only when strictly larger, so ties and zero motion fall to Z, and zero motion
        // gives NORTH.
        if (Math.abs(this.field_70159_w) > Math.abs(this.field_70179_y)) {
            return this.field_70159_w > 0 ? ForgeDirection.EAST : ForgeDirection.WEST;
        }
        return this.field_70179_y > 0 ? ForgeDirection.SOUTH : ForgeDirection.NORTH;
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        if (this.destination != null) {
            tag.func_74782_a(DESTINATION, this.destination.write());
        }
        if (this.gunId != null) {
            tag.func_74772_a(GUN_ID_MOST, this.gunId.getMostSignificantBits());
            tag.func_74772_a(GUN_ID_LEAST, this.gunId.getLeastSignificantBits());
        }
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        if (tag.func_150297_b(DESTINATION, 10)) {
            this.destination = PortalGunDestination.read(
                tag.func_74775_l(DESTINATION));
        }
        if (tag.func_150297_b(GUN_ID_MOST, 4)) {
            // Read only when the high half is stored as a long; the low half is read with getLong,
            // which gives 0 if that key is missing.
            this.gunId = new UUID(tag.func_74763_f(GUN_ID_MOST), tag.func_74763_f(GUN_ID_LEAST));
        }
    }
}
