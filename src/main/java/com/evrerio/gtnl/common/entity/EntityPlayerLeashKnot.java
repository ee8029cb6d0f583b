/*
 * Tethers a player to this leash-knot entity and keeps them able to fly while the tether holds.
 * The constructor grants flight. Each server tick the knot finds the player again by name if
 * needed, marks the player as leashed to it through ILeashedToEntity, and removes itself, taking
 * flight away, once the player is more than 10 blocks off or the block at the knot is no longer a
 * BlockPlayerLeash. Only the player name is saved, so after a reload the tick lookup restores the
 * link. Two static helpers work out a leash holder from an NBT tag: a nearby living entity by
 * UUID, or a knot at block coordinates.
 */
package com.evrerio.gtnl.common.entity;

import com.evrerio.gtnl.api.mixinHelper.ILeashedToEntity;
import com.evrerio.gtnl.common.block.blocks.BlockPlayerLeash;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLeashKnot;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

public class EntityPlayerLeashKnot extends EntityLeashKnot {

    /**
     * Live reference, rebuilt from leashedPlayerName whenever it is null or the player entity has
     * died.
     */
    private EntityPlayer leashedPlayer;
    /**
     * The only state written to NBT; it ties the knot to a player across reloads.
     */
    private String leashedPlayerName;

    public EntityPlayerLeashKnot(World world) {
        super(world);
        // Gives the knot a small box, 0.375 wide and 0.5 tall.
        this.func_70105_a(0.375F, 0.5F);
    }

    public EntityPlayerLeashKnot(World world, double x, double y, double z,
        EntityPlayerMP player) {
        this(world);
        this.func_70107_b(x, y, z);
        this.leashedPlayer = player;
        this.leashedPlayerName = player.func_70005_c_();
        if (this.leashedPlayer != null) {
            // Allows flying and then sends the abilities to the client, because the change does
            // nothing on the client until it is sent.
            player.field_71075_bZ.field_75101_c = true;
            player.func_71016_p();
        }
    }

    /**
     * Left empty, so this entity registers no entity-init data of its own.
     */
    public void func_70088_a() {}

    public void func_70071_h_() {

        // All tethering logic runs only on the server.
        if (this.field_70170_p.field_72995_K) return;

        // After a load, or once the held player object is gone, the player is looked up by name on
        // each tick until found in this world.
        if ((this.leashedPlayer == null || this.leashedPlayer.field_70128_L) && this.leashedPlayerName != null) {
            this.leashedPlayer = this.field_70170_p.func_72924_a(this.leashedPlayerName);
        }

        if (this.leashedPlayer == null || this.leashedPlayer.field_70128_L) {
            return;
        }

        if (this.leashedPlayer instanceof ILeashedToEntity) {

            ILeashedToEntity ileashed = (ILeashedToEntity) leashedPlayer;

            // Runs every tick before the release check, so the player's link to this knot is
            // renewed for as long as the knot survives.
            ileashed.gtnl$setLeashedToEntity(this, true);

            double dx = this.leashedPlayer.field_70165_t - this.field_70165_t;
            double dy = this.leashedPlayer.field_70163_u - this.field_70163_u;
            double dz = this.leashedPlayer.field_70161_v - this.field_70161_v;
            // Squared distance avoids a square root; compared with 100 it means 10 blocks. For
            // example dx=6, dz=8 gives exactly 100 and is kept, while anything past that is
            // released.
            double distanceSq = dx * dx + dy * dy + dz * dz;
            int x = MathHelper.func_76128_c(this.field_70165_t);
            int y = MathHelper.func_76128_c(this.field_70163_u);
            int z = MathHelper.func_76128_c(this.field_70161_v);

            // release the player once they wander too far or the leash block is gone
            if (distanceSq > 100.0D || !(field_70170_p.func_147439_a(x, y, z) instanceof BlockPlayerLeash)) {
                // Clears both the permission and the current flying state, sends them, and only
                // then removes the knot, so the player does not keep flight after the tether is
                // gone.
                this.leashedPlayer.field_71075_bZ.field_75101_c = false;
                this.leashedPlayer.field_71075_bZ.field_75100_b = false;
                this.leashedPlayer.func_71016_p();
                this.field_70170_p.func_72900_e(this);
            }
        }
    }

    @SideOnly(Side.CLIENT)
    public boolean func_70112_a(double distance) {
        // Stays visible only while the distance value passed in is below 1024.
        return distance < 1024.0D;
    }

    public boolean func_70041_e_() {
        return false;
    }

    /**
     * Only the name is restored; leashedPlayer stays null until the next server tick looks it up.
     */
    public void func_70037_a(NBTTagCompound tag) {
        this.leashedPlayerName = tag.func_74779_i("player");
    }

    public void func_70014_b(NBTTagCompound tag) {
        tag.func_74778_a("player", this.leashedPlayerName);
    }

    /**
     * Returns false, so nothing can collide with the knot or target it.
     */
    public boolean func_70067_L() {
        return false;
    }

    /**
     * True when the tag has both UUID halves as longs (NBT type 4) or X, Y and Z as any numeric
     * type (99), which are the same keys findHolder reads.
     */
    public static boolean namesHolder(NBTTagCompound entityTag) {
        return entityTag.func_150297_b("UUIDMost", 4) && entityTag.func_150297_b("UUIDLeast", 4)
            || entityTag.func_150297_b("X", 99) && entityTag.func_150297_b("Y", 99)
                && entityTag.func_150297_b("Z", 99);
    }

    public static Entity findHolder(EntityPlayer player, NBTTagCompound entityTag) {
        Entity hanging;
        // The UUID form wins when both forms are present.
        if (entityTag.func_150297_b("UUIDMost", 4) && entityTag.func_150297_b("UUIDLeast", 4)) {
            UUID uuid = new UUID(
                entityTag.func_74763_f("UUIDMost"),
                entityTag.func_74763_f("UUIDLeast"));
            // Only living entities inside the player's bounding box grown by 10 blocks on every
            // axis are searched, so a holder further away is not found.
            List<EntityLivingBase> list = player.field_70170_p.func_72872_a(
                EntityLivingBase.class,
                player.field_70121_D.func_72314_b(10.0D, 10.0D, 10.0D));

            for (EntityLivingBase entitylivingbase : list) {
                if (entitylivingbase.func_110124_au()
                    .equals(uuid)) {
                    hanging = entitylivingbase;
                    return hanging;
                }
            }

            // Null when no entity in range has the UUID.
            return null;
        } else {
            // Missing keys read as 0, so a tag without coordinates resolves to a knot at 0,0,0;
            // namesHolder can rule this out first.
            int i = entityTag.func_74762_e("X");
            int j = entityTag.func_74762_e("Y");
            int k = entityTag.func_74762_e("Z");
            // Reuses a knot already at that block and creates one only when none exists, so
            // repeated calls do not stack knots.
            hanging = EntityLeashKnot.func_110130_b(player.field_70170_p, i, j, k);
            if (hanging == null) {
                hanging = EntityLeashKnot.func_110129_a(player.field_70170_p, i, j, k);
            }

            return hanging;
        }
    }
}
