/*
 * Lets a player be held by a leash the way a mob can. gtnl$setLeashedToEntity sets the holder and
 * can tell watching clients through an attach packet. Saving writes the holder into a "Leash"
 * compound, as block coordinates for a hanging entity and as a UUID for anything else. Loading
 * only parks that compound, because the holder may not exist yet. The first server tick after
 * loading resolves it through EntityPlayerLeashKnot and re-attaches the holder.
 */
package com.evrerio.gtnl.mixins.early.minecraft;

import com.evrerio.gtnl.api.mixinHelper.ILeashedToEntity;
import com.evrerio.gtnl.common.entity.EntityPlayerLeashKnot;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityHanging;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.play.server.S1BPacketEntityAttach;
import net.minecraft.util.MathHelper;
import net.minecraft.world.WorldServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets a player be held by a leash like a mob: the holder is saved with the player as a "Leash"
 * tag (the holder's UUID, or the block of a knot) and found again on the first server tick after
 * loading.
 */
@Mixin(value = EntityPlayer.class, remap = true)
public abstract class MixinEntityPlayerLeash implements ILeashedToEntity {

    /**
     * The live holder, or null when the player is not leashed.
     */
    @Unique
    private Entity gtnl$leashHolder;

    /**
     * The compound parked from a load, waiting for the next server tick to resolve it; null once
     * handled.
     */
    @Unique
    private NBTTagCompound gtnl$leashTag;

    @Override
    public void gtnl$setLeashedToEntity(Entity entity, boolean sendPacket) {
        EntityPlayer self = (EntityPlayer) (Object) this;
        gtnl$leashHolder = entity;
        // An explicit leash replaces any parked one, so the next tick cannot overwrite it with the
        // saved holder.
        gtnl$leashTag = null;
        // Only a server world sends the attach, through its entity tracker, to the players
        // tracking this one; type 1 in this packet means a leash link and not riding.
        if (sendPacket && self.field_70170_p instanceof WorldServer world) {
            world.func_73039_n().func_151247_a(self, new S1BPacketEntityAttach(1, self, entity));
        }
    }

    @Inject(method = "func_70071_h_", at = @At("HEAD"))
    private void gtnl$recreateLeash(CallbackInfo ci) {
        EntityPlayer self = (EntityPlayer) (Object) this;
        // Resolution happens only on the server, and only while a parked tag exists.
        if (gtnl$leashTag == null || self.field_70170_p.field_72995_K) return;
        NBTTagCompound tag = gtnl$leashTag;
        // Cleared before the lookup, so a holder that cannot be found is tried once and not on
        // every tick.
        gtnl$leashTag = null;
        if (EntityPlayerLeashKnot.namesHolder(tag)) {
            Entity holder = EntityPlayerLeashKnot.findHolder(self, tag);
            // If no holder is found, the player is simply left unleashed.
            if (holder != null) gtnl$setLeashedToEntity(holder, true);
        }
    }

    @Inject(method = "func_70014_b", at = @At("TAIL"))
    private void gtnl$writeLeash(NBTTagCompound tag, CallbackInfo ci) {
        // A dead holder, or no holder, writes no Leash tag, so the leash is dropped on the next
        // load.
        if (gtnl$leashHolder == null || gtnl$leashHolder.field_70128_L) return;
        NBTTagCompound leash = new NBTTagCompound();
        // Hanging holders, such as knots, are saved by their block: the coordinates are floored,
        // so for example x = -0.5 is stored as -1.
        if (gtnl$leashHolder instanceof EntityHanging) {
            leash.func_74768_a("X", MathHelper.func_76128_c(gtnl$leashHolder.field_70165_t));
            leash.func_74768_a("Y", MathHelper.func_76128_c(gtnl$leashHolder.field_70163_u));
            leash.func_74768_a("Z", MathHelper.func_76128_c(gtnl$leashHolder.field_70161_v));
        } else {
            leash.func_74772_a("UUIDMost", gtnl$leashHolder.func_110124_au().getMostSignificantBits());
            leash.func_74772_a("UUIDLeast", gtnl$leashHolder.func_110124_au().getLeastSignificantBits());
        }
        tag.func_74782_a("Leash", leash);
    }

    @Inject(method = "func_70037_a", at = @At("TAIL"))
    private void gtnl$readLeash(NBTTagCompound tag, CallbackInfo ci) {
        // Type 10 is an NBT compound; the leash is only parked here and resolved on the first
        // server tick.
        if (tag.func_150297_b("Leash", 10)) gtnl$leashTag = tag.func_74775_l("Leash");
    }
}
