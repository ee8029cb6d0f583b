package com.evrerio.gtnl.common.crafting.quantum.ae2;

/** Hook for the craft confirm container to carry the quantum-job flag. */
public interface IQuantumCraftConfirm {

    /** True if the job is a quantum job. */
    boolean gtnl$isQuantumJob();

    /**
     * Marks the job as quantum or not; gtnl$isQuantumJob reads it back.
     */
    void gtnl$setQuantumJob(boolean quantum);
}
