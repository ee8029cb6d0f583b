/*
 * Accessor over a crafting CPU task's progress. It reads and writes the task's value count and
 * exposes its list of diagnostic session crafts, which the batch dispatch hooks receive through
 * this interface.
 */
package com.evrerio.gtnl.mixins.late.appliedEnergistics;

import appeng.me.cluster.implementations.CraftingCPUCluster;

import java.util.LinkedList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = CraftingCPUCluster.TaskProgress.class, remap = false)
public interface AccessorTaskProgress {

    @Accessor("value")
    long getValue();

    @Accessor("value")
    void setValue(long value);

    @Accessor("diagnosticSessionCrafts")
    LinkedList<?> getDiagnosticSessionCrafts();
}
