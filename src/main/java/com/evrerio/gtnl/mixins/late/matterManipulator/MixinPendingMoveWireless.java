/*
 * Reports a manipulator move to WirelessConstructionSites as two boxes under one task key: the
 * source region and that region shifted by the move offset. Setup is lazy: the first
 * tryPlaceBlocks return creates the key and both boxes. Later returns only refresh activity, which
 * holds while the moves list is non-null and non-empty. Separately, each moveBlock call that
 * returns true turns its source and destination locations into side-less addresses and hands them
 * to WirelessMachineGroups.followMove, so group records follow a moved block.
 */
package com.evrerio.gtnl.mixins.late.matterManipulator;

import com.recursive_pineapple.matter_manipulator.common.building.BlockSpec;
import com.recursive_pineapple.matter_manipulator.common.building.PendingMove;
import com.recursive_pineapple.matter_manipulator.common.items.manipulator.Location;
import com.evrerio.gtnl.common.wireless.WirelessChannelManager;
import com.evrerio.gtnl.common.wireless.WirelessConstructionSites;
import com.evrerio.gtnl.common.wireless.WirelessMachineGroups;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PendingMove.class, remap = false)
public abstract class MixinPendingMoveWireless {

    /**
     * Only checked for null and emptiness, so its element type is left as a wildcard.
     */
    @Shadow
    private List<?> moves;

    @Unique
    private WirelessConstructionSites.Site gtnl$source;

    @Unique
    private WirelessConstructionSites.Site gtnl$target;

    @Unique
    private Object gtnl$task;

    @Inject(method = "tryPlaceBlocks", at = @At("RETURN"))
    private void gtnl$moving(ItemStack manipulator, EntityPlayer player, CallbackInfo ci) {
        // The null key marks the first call; the boxes are computed once and reused by later
        // updates.
        if (gtnl$task == null) {
            gtnl$task = new Object();

            PendingMove move = (PendingMove) (Object) this;
            // The dimension is read from the player's current world, not from the move itself.
            gtnl$source = gtnl$sourceSite(move, player.field_70170_p.field_73011_w.field_76574_g);
            gtnl$target = gtnl$source
                .offset(move.getMoveOffsetX(), move.getMoveOffsetY(), move.getMoveOffsetZ());
        }

        // Both boxes share one key, so they are activated and released together.
        WirelessConstructionSites
            .update(gtnl$task, moves != null && !moves.isEmpty(), gtnl$source, gtnl$target);
    }

    @Inject(method = "moveBlock", at = @At("RETURN"))
    private static void gtnl$followMovedController(PendingMove move, World world, Location srcLoc, BlockSpec spec,
        Location dstLoc, BlockSpec onto, CallbackInfoReturnable<Boolean> cir) {
        // Only moves that report success are forwarded; a failed move leaves group records
        // untouched.
        if (cir.getReturnValueZ()) WirelessMachineGroups.followMove(gtnl$address(srcLoc), gtnl$address(dstLoc));
    }

    @Unique
    private static WirelessChannelManager.Address gtnl$address(Location location) {
        // ForgeDirection.UNKNOWN gives an address that names the block itself, not one of its
        // sides.
        return new WirelessChannelManager.Address(
            location.worldId,
            location.x,
            location.y,
            location.z,
            ForgeDirection.UNKNOWN);
    }

    @Unique
    private static WirelessConstructionSites.Site gtnl$sourceSite(PendingMove move, int dimension) {
        // The box spans the move's source min and max corners in the given dimension.
        return new WirelessConstructionSites.Site(
            dimension,
            move.getSrcMinX(),
            move.getSrcMinY(),
            move.getSrcMinZ(),
            move.getSrcMaxX(),
            move.getSrcMaxY(),
            move.getSrcMaxZ());
    }
}
