/*
 * Registers the bounding box of a pending manipulator build as a construction site with
 * WirelessConstructionSites. When the constructor returns, each queued block's position is folded
 * into one Site that starts from the first block's world and coordinates. That Site is then
 * registered as active under a fresh task key. After each placement pass the same key is updated,
 * and it stays active only while blocks remain queued.
 */
package com.evrerio.gtnl.mixins.late.matterManipulator;

import com.recursive_pineapple.matter_manipulator.common.building.PendingBlock;
import com.recursive_pineapple.matter_manipulator.common.building.PendingBuild;
import com.evrerio.gtnl.common.wireless.WirelessConstructionSites;

import java.util.Deque;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PendingBuild.class, remap = false)
public abstract class MixinPendingBuildWireless {

    /**
     * The queue that placement drains; its emptiness decides whether the site is still active.
     */
    @Shadow
    @Final
    private Deque<PendingBlock> pendingBlocks;

    @Unique
    private WirelessConstructionSites.Site gtnl$site;

    /**
     * Compared only by identity, so each build's site entry stays separate from every other
     * build's.
     */
    @Unique
    private Object gtnl$task;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void gtnl$measureSite(CallbackInfo ci) {
        WirelessConstructionSites.Site site = null;
        // The world id comes from the first block alone, and an empty queue leaves site null,
        // which is registered as is.
        for (PendingBlock block : pendingBlocks) {
            site = site == null ? WirelessConstructionSites.Site.of(block.worldId, block.x, block.y, block.z)
                : site.include(block.x, block.y, block.z);
        }

        gtnl$site = site;
        gtnl$task = new Object();
        WirelessConstructionSites.update(gtnl$task, true, site);
    }

    @Inject(method = "tryPlaceBlocks", at = @At("RETURN"))
    private void gtnl$building(ItemStack manipulator, EntityPlayer player, CallbackInfo ci) {
        // Updated after every pass; once the queue empties the same key is reported inactive.
        WirelessConstructionSites.update(gtnl$task, !pendingBlocks.isEmpty(), gtnl$site);
    }
}
