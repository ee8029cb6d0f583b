/*
 * Gives AE2's path grid cache a pending-repath query and a topology revision counter for the
 * wireless code. The counter rises on every addNode and removeNode call and whenever
 * gtnl$topologyChanged is called, so a caller can store a revision and later compare it to detect
 * a change.
 */
package com.evrerio.gtnl.mixins.late.appliedEnergistics.wireless;

import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.me.cache.PathGridCache;

import com.evrerio.gtnl.common.wireless.IWirelessPathingState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PathGridCache.class, remap = false)
public abstract class MixinWirelessPathGridCache implements IWirelessPathingState {

    @Shadow
    private boolean updateNetwork;

    @Shadow
    private boolean recalculateControllerNextTick;

    /**
     * Starts at 0 for each cache instance and is held only in memory.
     */
    @Unique
    private long gtnl$topologyRevision;

    @Override
    public boolean gtnl$isRepathPending() {
        // A repath counts as pending if either shadowed flag is set.
        return updateNetwork || recalculateControllerNextTick;
    }

    @Override
    public long gtnl$topologyRevision() {
        return gtnl$topologyRevision;
    }

    @Override
    public void gtnl$topologyChanged() {
        gtnl$topologyRevision++;
    }

    /**
     * Counted at HEAD, so every call bumps the revision before the node is added or removed.
     */
    @Inject(method = { "addNode", "removeNode" }, at = @At("HEAD"))
    private void gtnl$membershipChanged(IGridNode node, IGridHost machine, CallbackInfo ci) {
        gtnl$topologyRevision++;
    }
}
