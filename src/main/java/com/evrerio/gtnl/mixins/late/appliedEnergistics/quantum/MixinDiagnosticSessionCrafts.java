/*
 * Makes AE2's CraftingDiagnosticSessionCrafts implement the batch planner's SessionSegment by
 * exposing its session id and craft count through shadowed fields. setCrafts writes straight into
 * the AE2 field, so a count the planner changes is the count the AE2 object holds afterwards.
 */
package com.evrerio.gtnl.mixins.late.appliedEnergistics.quantum;

import appeng.me.diagnostics.CraftingDiagnosticSessionCrafts;
import appeng.me.diagnostics.CraftingDiagnosticSessionId;

import com.evrerio.gtnl.common.crafting.batch.CraftingBatchPlanner;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * The crafts a diagnostic session traces on a CPU task, as the batch planner reads them from
 * {@link com.evrerio.gtnl.mixins.late.appliedEnergistics.AccessorTaskProgress#getDiagnosticSessionCrafts()}.
 */
@Mixin(value = CraftingDiagnosticSessionCrafts.class, remap = false)
public abstract class MixinDiagnosticSessionCrafts
    implements CraftingBatchPlanner.SessionSegment<CraftingDiagnosticSessionId> {

    @Shadow
    @Final
    private CraftingDiagnosticSessionId session;

    @Shadow
    private long crafts;

    @Override
    public CraftingDiagnosticSessionId getSessionId() {
        return session;
    }

    @Override
    public long getCrafts() {
        return crafts;
    }

    @Override
    public void setCrafts(long crafts) {
        this.crafts = crafts;
    }
}
