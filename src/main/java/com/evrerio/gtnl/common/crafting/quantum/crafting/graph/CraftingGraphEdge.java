package com.evrerio.gtnl.common.crafting.quantum.crafting.graph;

import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;

import org.jetbrains.annotations.Nullable;

/**
 * An input of a node: {@link #amountPerCraft()} of {@link #inputKey()} per craft, made by
 * {@link #producer()} (null when nothing in the graph makes it). A cut edge breaks a cycle and draws a
 * fixed seed instead of a per-craft amount.
 */
public class CraftingGraphEdge {

    @Nullable
    private final CraftingGraphNode producer;
    private final AEKey inputKey;
    private final long amountPerCraft;

    private boolean cycleCut;
    private long seedDemand;
    private long reserveDemand;
    private long seedProvided;
    private long seedMissing;

    public CraftingGraphEdge(@Nullable CraftingGraphNode producer, AEKey inputKey, long amountPerCraft) {
        this.producer = producer;
        this.inputKey = inputKey;
        this.amountPerCraft = amountPerCraft;
    }

    @Nullable
    public CraftingGraphNode producer() {
        return producer;
    }

    public AEKey inputKey() {
        return inputKey;
    }

    public long amountPerCraft() {
        return amountPerCraft;
    }

    public boolean cycleCut() {
        return cycleCut;
    }

    /** Cuts the edge; it then draws {@code seed} in total. */
    public void markCycleCut(long seed) {
        this.cycleCut = true;
        this.seedDemand = seed;
    }

    public long seedDemand() {
        return seedDemand;
    }

    public long reserveDemand() {
        return reserveDemand;
    }

    public void setReserveDemand(long reserveDemand) {
        this.reserveDemand = reserveDemand;
    }

    public void recordSeedResult(long provided, long missing) {
        this.seedProvided = provided;
        this.seedMissing = missing;
    }

    public long seedProvided() {
        return seedProvided;
    }

    public long seedMissing() {
        return seedMissing;
    }
}
