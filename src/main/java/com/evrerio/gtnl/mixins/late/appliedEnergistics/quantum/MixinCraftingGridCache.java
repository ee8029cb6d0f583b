package com.evrerio.gtnl.mixins.late.appliedEnergistics.quantum;

import appeng.api.config.CraftingMode;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingCallback;
import appeng.api.networking.crafting.ICraftingJob;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.data.IAEStack;
import appeng.me.Grid;
import appeng.me.cache.CraftingGridCache;

import com.evrerio.gtnl.common.crafting.quantum.ae2.QuantumCraftingJob;
import com.evrerio.gtnl.common.crafting.quantum.ae2.QuantumCraftingMode;
import com.evrerio.gtnl.common.machine.multiblock.QuantumComputer;

import java.util.Set;

import java.util.concurrent.Future;

import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CraftingGridCache.class, remap = false)
public abstract class MixinCraftingGridCache {

    @Shadow
    @Final
    private Grid grid;

    @Shadow
    @Final
    private Set<ICraftingCPU> craftingCPUs;

    /** A formed Quantum Computer's waiting and working CPUs are CPUs of the grid it is connected to. */
    @Inject(method = "updateCPUClusters", at = @At("TAIL"))
    private void gtnl$addQuantumCPUs(CallbackInfo ci) {
        for (IGridNode node : grid.getMachines(QuantumComputer.class)) {
            craftingCPUs.addAll(((QuantumComputer) node.getMachine()).getCPUs());
        }
    }

    /**
     * A request from a player who chose quantum crafting, on a grid with a quantum CPU, is planned by
     * the quantum planner; every other request goes on to AE2's own.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Inject(method = "beginCraftingJob", at = @At("HEAD"), cancellable = true)
    private void gtnl$beginQuantumJob(World world, IGrid grid, BaseActionSource actionSrc, IAEStack<?> slotItem,
        CraftingMode craftingMode, ICraftingCallback cb, CallbackInfoReturnable<Future<ICraftingJob>> cir) {
        if (world == null || slotItem == null || !QuantumCraftingMode.shouldUse(grid, actionSrc)) return;
        cir.setReturnValue((Future) new QuantumCraftingJob(world, grid, actionSrc, (IAEStack) slotItem, craftingMode, cb)
            .schedule());
    }
}
