/*
 * Two hooks on func_72368_a work in sequence. At the head, the dimension argument is replaced by
 * whatever TileEntityDimensionRespawnAnchor.respawnDimension picks for the player. At return, the
 * player the method produced is moved onto its anchor, if the anchor position it carries lies in
 * the dimension it ended up in, and the new position is sent to the client. The two hooks share no
 * fields; the second one reads only the IAnchorRespawn data on the returned player.
 */
package com.evrerio.gtnl.mixins.early.minecraft;

import com.evrerio.gtnl.api.mixinHelper.IAnchorRespawn;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityDimensionRespawnAnchor;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.util.ChunkCoordinates;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A player with a charged dimension respawn anchor respawns in the anchor's dimension, on top of
 * the anchor.
 */
@Mixin(value = ServerConfigurationManager.class, remap = true)
public abstract class MixinServerConfigurationManagerAnchor {

    /**
     * The server instance, handed to respawnDimension together with the vanilla dimension and the
     * player.
     */
    @Shadow
    @Final
    private MinecraftServer field_72400_f;

    /**
     * With argsOnly and ordinal 0, this targets the first int parameter of the target method, the
     * dimension. The player, original and conqueredEnd parameters are listed only to match the
     * target's signature.
     */
    @ModifyVariable(method = "func_72368_a", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int gtnl$anchorDimension(int dimension, EntityPlayerMP player, int original, boolean conqueredEnd) {
        return TileEntityDimensionRespawnAnchor.respawnDimension(field_72400_f, dimension, player);
    }

    @Inject(method = "func_72368_a", at = @At("RETURN"))
    private void gtnl$placeOnAnchor(EntityPlayerMP player, int dimension, boolean conqueredEnd,
        CallbackInfoReturnable<EntityPlayerMP> cir) {
        EntityPlayerMP respawned = cir.getReturnValue();
        ChunkCoordinates pos = ((IAnchorRespawn) respawned).getAnchorPos();
        // A player with no anchor position, or whose anchor's dimension differs from
        // field_71093_bK, keeps the spot the vanilla respawn chose.
        if (pos != null && ((IAnchorRespawn) respawned).getAnchorDim() == respawned.field_71093_bK) {
            // Adds 0.5 to x and z to centre the player on the block, for example an anchor at (10,
            // 64, -3) gives (10.5, 64, -2.5). It keeps field_70177_z and passes 0.0F for the last
            // angle.
            respawned.func_70012_b(pos.field_71574_a + 0.5, pos.field_71572_b, pos.field_71573_c + 0.5, respawned.field_70177_z, 0.0F);
            // The respawn has already sent the client the old spot; the anchor's goes after it.
            if (respawned.field_71135_a != null) {
                // Sends the coordinates read back from the entity after func_70012_b, so they
                // match the anchor spot just set.
                respawned.field_71135_a.func_147364_a(respawned.field_70165_t, respawned.field_70163_u, respawned.field_70161_v,
                    respawned.field_70177_z, respawned.field_70125_A);
            }
        }
    }
}
