/*
 * Records, for each craft-confirm container, whether its plan came from the quantum planner. At
 * the head of func_75142_b it notes whether the planning Future has finished. At return, if it
 * had, it records whether the result is a QuantumCraftingJob and copies such a job's error message
 * into the container. For a server-side player it then sends a QuantumCraftConfirmPacket and, for
 * a quantum job, the crafting tree. The two hooks share gtnl$jobFinishing, so the return hook acts
 * only on calls that began with a finished Future.
 */
package com.evrerio.gtnl.mixins.late.appliedEnergistics.quantum;

import appeng.api.networking.crafting.ICraftingJob;
import appeng.container.implementations.ContainerCraftConfirm;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.crafting.quantum.ae2.IQuantumCraftConfirm;
import com.evrerio.gtnl.common.crafting.quantum.ae2.QuantumCraftingJob;
import com.evrerio.gtnl.common.crafting.quantum.ae2.QuantumCraftingTree;
import com.evrerio.gtnl.common.packet.QuantumCraftConfirmPacket;

import java.util.concurrent.Future;

import net.minecraft.entity.player.EntityPlayerMP;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings("rawtypes")
@Mixin(value = ContainerCraftConfirm.class, remap = false)
public abstract class MixinContainerCraftConfirm implements IQuantumCraftConfirm {

    @Shadow
    private Future<ICraftingJob> job;

    @Shadow
    private ICraftingJob result;

    @Shadow
    private String errorMessage;

    /**
     * Exposed through IQuantumCraftConfirm. It is set both by the return hook below and by outside
     * callers through gtnl$setQuantumJob.
     */
    @Unique
    private boolean gtnl$quantumJob;

    /**
     * Set by the head hook and cleared by the return hook. It carries the finished state across
     * the original method body that runs in between.
     */
    @Unique
    private boolean gtnl$jobFinishing;

    @Override
    public boolean gtnl$isQuantumJob() {
        return gtnl$quantumJob;
    }

    @Override
    public void gtnl$setQuantumJob(boolean quantum) {
        gtnl$quantumJob = quantum;
    }

    @Inject(method = "func_75142_b", at = @At("HEAD"))
    private void gtnl$noteFinishingJob(CallbackInfo ci) {
        // Sampled before the original body runs. A null job counts as not finishing.
        gtnl$jobFinishing = job != null && job.isDone();
    }

    /**
     * Once the plan is taken from its job, the player learns its kind and gets a quantum plan's crafting tree; a
     * quantum plan's error becomes the container's.
     */
    @Inject(method = "func_75142_b", at = @At("RETURN"))
    private void gtnl$sendQuantumPlan(CallbackInfo ci) {
        if (!gtnl$jobFinishing) return;
        // Cleared before any early return below, so a later call does not act on a stale flag.
        gtnl$jobFinishing = false;
        gtnl$quantumJob = result instanceof QuantumCraftingJob;
        // A non-quantum result keeps whatever error message the container already holds.
        if (result instanceof QuantumCraftingJob<?> quantum) errorMessage = quantum.getErrorMessage();
        // On a non-server player the flags and error message are still updated, but no packet is
        // sent.
        if (!(((ContainerCraftConfirm) (Object) this).getInventoryPlayer().field_70458_d instanceof EntityPlayerMP player)) return;
        ScienceNotLeisure.network.sendTo(new QuantumCraftConfirmPacket(gtnl$quantumJob), player);
        if (result instanceof QuantumCraftingJob<?> quantum) QuantumCraftingTree.sendTo(player, quantum);
    }
}
