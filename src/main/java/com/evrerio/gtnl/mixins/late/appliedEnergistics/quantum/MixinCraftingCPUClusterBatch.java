/*
 * Wraps calls inside CraftingCPUCluster.executeCrafting so that one push can carry several crafts.
 * The energy grid is kept at the method's head, and each media lookup opens a
 * BatchDispatchHooks.Context for its pattern. The getExpandedInputs result is then replaced by the
 * planner's, and extractions are checked against the plan. After that, a push commits the batch
 * and resets remainingOperations, while awaited outputs and diagnostic sessions are scaled by the
 * planned craft count. gtnl$energy and gtnl$dispatch are instance state shared by these hooks, so
 * each later hook acts on the context from the most recent getMediums call.
 */
package com.evrerio.gtnl.mixins.late.appliedEnergistics.quantum;

import appeng.api.config.Actionable;
import appeng.api.networking.crafting.ICraftingMedium;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.energy.IEnergyGrid;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.crafting.MECraftingInventory;
import appeng.me.cache.CraftingGridCache;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.me.diagnostics.CraftingDiagnosticSessionId;

import com.evrerio.gtnl.common.crafting.batch.BatchDispatchHooks;
import com.evrerio.gtnl.common.crafting.batch.CraftingBatchPlanner;
import com.evrerio.gtnl.mixins.late.appliedEnergistics.AccessorTaskProgress;
import com.evrerio.gtnl.utils.ECraftingCPUCluster;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.inventory.InventoryCrafting;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the crafting CPU dispatch a batch of crafts in one push to media that take them (Assembler
 * Matrix, ME Chisel), through {@link BatchDispatchHooks}.
 */
@Mixin(value = CraftingCPUCluster.class, remap = false)
public abstract class MixinCraftingCPUClusterBatch {

    /**
     * The CPU's task table, used to fetch the progress entry of the pattern whose dispatch begins.
     */
    @Shadow
    @Final
    protected Map<ICraftingPatternDetails, CraftingCPUCluster.TaskProgress> tasks;

    @Shadow
    protected MECraftingInventory inventory;

    /**
     * AE2's count of operations left for this run. The push hook overwrites it only after a
     * committed batch is pushed.
     */
    @Shadow
    protected int remainingOperations;

    @Shadow
    protected abstract CraftingDiagnosticSessionId consumeDiagnosticSession(CraftingCPUCluster.TaskProgress progress);

    @Shadow
    protected abstract void recordDiagnosticOutput(IAEStack<?> output, CraftingDiagnosticSessionId session);

    /**
     * The energy grid from the current executeCrafting call, kept because getExpandedInputs does
     * not receive it.
     */
    @Unique
    private IEnergyGrid gtnl$energy;

    /**
     * Null until the first media lookup, and replaced at every lookup, so it always belongs to the
     * pattern looked up last.
     */
    @Unique
    private BatchDispatchHooks.Context gtnl$dispatch;

    @Inject(method = "executeCrafting", at = @At("HEAD"))
    private void gtnl$keepEnergy(IEnergyGrid eg, CraftingGridCache cc, CallbackInfo ci) {
        gtnl$energy = eg;
    }

    @Redirect(
        method = "executeCrafting",
        at = @At(
            value = "INVOKE",
            target = "Lappeng/me/cache/CraftingGridCache;getMediums(Lappeng/api/networking/crafting/ICraftingPatternDetails;)Ljava/util/List;"))
    private List<ICraftingMedium> gtnl$beginDispatch(CraftingGridCache cc, ICraftingPatternDetails details) {
        List<ICraftingMedium> media = cc.getMediums(details);
        // The context is rebuilt from the pattern, its media and its task progress before any
        // inputs are planned for it.
        gtnl$dispatch = BatchDispatchHooks.beginDispatch(details, media, tasks.get(details));
        // The media list is returned unchanged; the redirect only captures the lookup.
        return media;
    }

    @Inject(method = "getExpandedInputs", at = @At("RETURN"), cancellable = true)
    private void gtnl$planBatch(ICraftingPatternDetails details, CallbackInfoReturnable<List<IAEStack<?>>> cir) {
        // AE2's expanded inputs go to planExpandedInputs together with the kept energy grid, the
        // dispatch context and the CPU inventory. Whatever the planner returns becomes the
        // method's result.
        cir.setReturnValue(BatchDispatchHooks.planExpandedInputs((CraftingCPUCluster) (Object) this, details,
            cir.getReturnValue(), gtnl$energy, gtnl$dispatch, inventory));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Redirect(
        method = "executeCrafting",
        at = @At(
            value = "INVOKE",
            target = "Lappeng/crafting/MECraftingInventory;extractItems(Lappeng/api/storage/data/IAEStack;Lappeng/api/config/Actionable;)Lappeng/api/storage/data/IAEStack;"))
    private IAEStack gtnl$checkExtraction(MECraftingInventory inv, IAEStack request, Actionable mode) {
        IAEStack extracted = inv.extractItems(request, mode);
        // Only a planned batch is checked. Without a context or a plan, the extracted stack goes
        // back to AE2 as extracted.
        return gtnl$dispatch != null && gtnl$dispatch.isPlannedBatch()
            ? BatchDispatchHooks.validateExtraction(inv, request, extracted, gtnl$dispatch)
            : extracted;
    }

    @Redirect(
        method = "executeCrafting",
        at = @At(
            value = "INVOKE",
            target = "Lappeng/api/networking/crafting/ICraftingMedium;pushPattern(Lappeng/api/networking/crafting/ICraftingPatternDetails;Lnet/minecraft/inventory/InventoryCrafting;)Z"))
    private boolean gtnl$pushBatch(ICraftingMedium medium, ICraftingPatternDetails details, InventoryCrafting table) {
        // The commit is prepared before the push, while remainingOperations still holds AE2's
        // value. With no planned batch, commit stays null and the push is a plain one.
        CraftingBatchPlanner.CommitResult commit = gtnl$dispatch != null && gtnl$dispatch.isPlannedBatch()
            ? BatchDispatchHooks.prepareCommit(gtnl$dispatch, details, table, remainingOperations)
            : null;
        // When the medium refuses the push, both follow-ups below are skipped, and
        // remainingOperations and the variant budget stay as they were.
        boolean pushed = medium.pushPattern(details, table);
        // AE2 then takes one craft and one operation off as for a single push.
        if (pushed && commit != null) remainingOperations = BatchDispatchHooks.finishCommit(gtnl$dispatch, commit);
        // The variants a budgeted pattern took come off its budget.
        if (pushed && (Object) this instanceof ECraftingCPUCluster quantum && quantum.hasVariantBudget(details)) {
            quantum.consumeVariantBudget(details, table, Arrays.asList(details.getCondensedAEInputs()));
        }
        // AE2 receives the same result it would get from a plain push.
        return pushed;
    }

    /** A committed batch waits for the outputs of all its crafts. */
    @Redirect(
        method = "executeCrafting",
        at = @At(value = "INVOKE", target = "Lappeng/api/storage/data/IItemList;add(Lappeng/api/storage/data/IAEStack;)V"))
    private void gtnl$awaitBatchOutput(IItemList<IAEStack<?>> waitingFor, IAEStack<?> output) {
        // For a committed batch, the awaited amount is the output times the planned crafts. For
        // example, 4 items per craft over 16 crafts waits for 64. Otherwise, AE2's single-craft
        // stack is added.
        waitingFor.add(gtnl$dispatch != null && gtnl$dispatch.isCommitted() ? gtnl$wholeBatch(output) : output);
    }

    /** A committed batch counts all its crafts off the diagnostic sessions, not one. */
    @Redirect(
        method = "executeCrafting",
        at = @At(
            value = "INVOKE",
            target = "Lappeng/me/cluster/implementations/CraftingCPUCluster;consumeDiagnosticSession(Lappeng/me/cluster/implementations/CraftingCPUCluster$TaskProgress;)Lappeng/me/diagnostics/CraftingDiagnosticSessionId;"))
    private CraftingDiagnosticSessionId gtnl$consumeBatchSessions(CraftingCPUCluster cluster,
        CraftingCPUCluster.TaskProgress progress) {
        // The progress is cast to the accessor so the hook can reach the task's session craft
        // list. Uncommitted pushes use AE2's own single-session consumption.
        return gtnl$dispatch != null && gtnl$dispatch.isCommitted()
            ? BatchDispatchHooks.consumeSessions(gtnl$dispatch, (AccessorTaskProgress) progress)
            : consumeDiagnosticSession(progress);
    }

    /** A batch's output is split over the sessions that traced its crafts. */
    @Redirect(
        method = "executeCrafting",
        at = @At(
            value = "INVOKE",
            target = "Lappeng/me/cluster/implementations/CraftingCPUCluster;recordDiagnosticOutput(Lappeng/api/storage/data/IAEStack;Lappeng/me/diagnostics/CraftingDiagnosticSessionId;)V"))
    private void gtnl$recordBatchOutput(CraftingCPUCluster cluster, IAEStack<?> output,
        CraftingDiagnosticSessionId session) {
        // The test here is hasSessionConsumption rather than isCommitted. Without session
        // consumption, the one session AE2 picked records the output as is.
        if (gtnl$dispatch != null && gtnl$dispatch.hasSessionConsumption()) {
            // The whole-batch amount and recordDiagnosticOutput are handed over so that the hooks
            // can record a share against each session.
            BatchDispatchHooks.recordExpectedOutput(gtnl$dispatch, gtnl$wholeBatch(output), this::recordDiagnosticOutput);
        } else {
            recordDiagnosticOutput(output, session);
        }
    }

    /**
     * Copies the output and sets the copy's size to output size times planned crafts through
     * checkedMultiply, so AE2's stack keeps its own size. It reads gtnl$dispatch without a null
     * check; both callers check it first.
     */
    @Unique
    private IAEStack<?> gtnl$wholeBatch(IAEStack<?> output) {
        IAEStack<?> batch = output.copy();
        batch.setStackSize(BatchDispatchHooks.BATCH_PLANNER.checkedMultiply(output.getStackSize(),
            gtnl$dispatch.getPlannedCrafts()));
        return batch;
    }
}
