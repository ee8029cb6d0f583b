/*
 * Adds the anchor respawn point and dimension to every player through IAnchorRespawn. The pair is
 * written into the player's NBT only when a position is set, and read back only when the dimension
 * tag is present. When the game clones a player on respawn, the new entity copies both values from
 * the old one.
 */
package com.evrerio.gtnl.mixins.early.minecraft;

import com.evrerio.gtnl.api.mixinHelper.IAnchorRespawn;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChunkCoordinates;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The respawn point a dimension respawn anchor gives a player. It is saved with the player and
 * carried over to the entity that replaces the player on respawn.
 */
@Mixin(value = EntityPlayer.class, remap = true)
public abstract class MixinEntityPlayerAnchorRespawn implements IAnchorRespawn {

    @Unique
    private ChunkCoordinates gtnl$anchorPos;

    /**
     * Integer.MIN_VALUE means no anchor dimension, because 0 and negative ids are real dimensions.
     */
    @Unique
    private int gtnl$anchorDim = Integer.MIN_VALUE;

    @Override
    public ChunkCoordinates getAnchorPos() {
        return gtnl$anchorPos;
    }

    @Override
    public int getAnchorDim() {
        return gtnl$anchorDim;
    }

    @Override
    public void setAnchorRespawn(ChunkCoordinates pos, int dim) {
        gtnl$anchorPos = pos;
        gtnl$anchorDim = dim;
    }

    @Override
    public void clearAnchorRespawn() {
        gtnl$anchorPos = null;
        gtnl$anchorDim = Integer.MIN_VALUE;
    }

    @Inject(method = "func_70014_b", at = @At("TAIL"))
    private void gtnl$writeAnchor(NBTTagCompound tag, CallbackInfo ci) {
        // With no anchor, nothing is written, so players without one keep their NBT unchanged.
        if (gtnl$anchorPos == null) return;
        tag.func_74768_a("gtnl:AnchorX", gtnl$anchorPos.field_71574_a);
        tag.func_74768_a("gtnl:AnchorY", gtnl$anchorPos.field_71572_b);
        tag.func_74768_a("gtnl:AnchorZ", gtnl$anchorPos.field_71573_c);
        tag.func_74768_a("gtnl:AnchorDim", gtnl$anchorDim);
    }

    @Inject(method = "func_70037_a", at = @At("TAIL"))
    private void gtnl$readAnchor(NBTTagCompound tag, CallbackInfo ci) {
        // Type 3 is an NBT int; the dimension tag alone decides whether an anchor was saved, and a
        // missing coordinate would read as 0.
        if (!tag.func_150297_b("gtnl:AnchorDim", 3)) return;
        gtnl$anchorPos = new ChunkCoordinates(
            tag.func_74762_e("gtnl:AnchorX"),
            tag.func_74762_e("gtnl:AnchorY"),
            tag.func_74762_e("gtnl:AnchorZ"));
        gtnl$anchorDim = tag.func_74762_e("gtnl:AnchorDim");
    }

    /**
     * Runs whether or not keepEverything is set, so the anchor survives both death respawns and
     * other clones.
     */
    @Inject(method = "func_71049_a", at = @At("TAIL"))
    private void gtnl$keepAnchor(EntityPlayer old, boolean keepEverything, CallbackInfo ci) {
        // The cast holds because this mixin makes every EntityPlayer an IAnchorRespawn.
        IAnchorRespawn previous = (IAnchorRespawn) old;
        gtnl$anchorPos = previous.getAnchorPos();
        gtnl$anchorDim = previous.getAnchorDim();
    }
}
