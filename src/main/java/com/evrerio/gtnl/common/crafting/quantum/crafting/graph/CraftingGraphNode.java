package com.evrerio.gtnl.common.crafting.quantum.crafting.graph;

import com.evrerio.gtnl.common.crafting.quantum.api.crafting.IPatternDetails;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.GenericStack;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.KeyAmounts;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/** One key of the crafting graph and how it is obtained: a pattern, an emitter, or external stock. */
public class CraftingGraphNode {

    public enum Kind {
        /** Crafted by a pattern the graph plans directly. */
        NATIVE_PATTERN,
        /** Crafted by a pattern the legacy path plans as a unit. */
        LOCAL_UNIT,
        /** Emitted by a crafting emitter. */
        EMITTER,
        /** Taken from stock or reported missing. */
        EXTERNAL_LEAF
    }

    private final Kind kind;
    private final AEKey what;
    @Nullable
    private final IPatternDetails pattern;
    private final long outputPerCraft;
    private final List<GenericStack> outputs;
    private final List<CraftingGraphEdge> inputs = new ObjectArrayList<>();
    private final List<CraftingGraphNode> parents = new ObjectArrayList<>();

    private long demandAmount;
    private long craftTimes;

    public CraftingGraphNode(Kind kind, AEKey what, @Nullable IPatternDetails pattern) {
        this.kind = kind;
        this.what = what;
        this.pattern = pattern;
        if (pattern == null) {
            this.outputs = List.of();
            this.outputPerCraft = 1;
        } else {
            this.outputs = pattern.getOutputs();
            long perCraft = 0;
            for (var output : outputs) {
                if (output.what()
                    .equals(what)) {
                    perCraft = KeyAmounts.add(what, perCraft, output.amount());
                }
            }
            this.outputPerCraft = perCraft;
        }
    }

    /** Adds an input of this node; its producer, if any, gets this node as a parent. */
    public void addInput(CraftingGraphEdge edge) {
        inputs.add(edge);
        if (edge.producer() != null) {
            edge.producer().parents.add(this);
        }
    }

    public Kind getKind() {
        return kind;
    }

    public AEKey getWhat() {
        return what;
    }

    @Nullable
    public IPatternDetails getPattern() {
        return pattern;
    }

    public long getOutputPerCraft() {
        return outputPerCraft;
    }

    public Iterable<GenericStack> getOutputs() {
        return outputs;
    }

    public Iterable<CraftingGraphEdge> getInputs() {
        return inputs;
    }

    public Collection<CraftingGraphNode> getParents() {
        return parents;
    }

    public long getDemandAmount() {
        return demandAmount;
    }

    public void addDemandAmount(long amount) {
        demandAmount = KeyAmounts.add(what, demandAmount, amount);
    }

    public long getCraftTimes() {
        return craftTimes;
    }

    public void setCraftTimes(long craftTimes) {
        this.craftTimes = craftTimes;
    }

    public boolean isExternalLeaf() {
        return kind == Kind.EXTERNAL_LEAF;
    }

    public boolean isEmitter() {
        return kind == Kind.EMITTER;
    }

    public boolean isLocalUnit() {
        return kind == Kind.LOCAL_UNIT;
    }

    @Override
    public String toString() {
        return kind + "[" + what + "]";
    }
}
