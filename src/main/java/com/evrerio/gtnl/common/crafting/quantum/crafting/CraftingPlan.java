/*
 * Holds the result of a crafting calculation: the requested output, an estimated storage size in
 * bytes, counters of used, emitted and missing items, per-pattern run counts and optional
 * per-pattern variant budgets. Derived plans come from withMissing and withContents, which build
 * new objects instead of changing this one. Code in the same package records required items and
 * per-pattern input and remainder allocations after construction. These recorded values carry into
 * a derived plan only under the conditions each copy method checks.
 */
package com.evrerio.gtnl.common.crafting.quantum.crafting;

import com.gtnllib.utils.LongMath;
import com.evrerio.gtnl.common.crafting.quantum.api.crafting.IPatternDetails;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.GenericStack;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.KeyCounter;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class CraftingPlan {

    private final GenericStack finalOutput;
    private final long bytes;
    private final boolean simulation;
    private final KeyCounter usedItems;
    private final KeyCounter emittedItems;
    private final KeyCounter missingItems;
    private final Object2LongMap<IPatternDetails> patternTimes;

    @Nullable
    private final Map<IPatternDetails, Map<AEKey, KeyCounter>> variantBudgets;

    /**
     * Both allocation maps start as empty immutable maps, so readers never see null before
     * anything is recorded.
     */
    private Map<IPatternDetails, KeyCounter> inputAllocations = Map.of();
    private Map<IPatternDetails, KeyCounter> remainderAllocations = Map.of();

    /**
     * Stays null until recordRequiredItems is called.
     */
    @Nullable
    private KeyCounter requiredItems;

    public CraftingPlan(
        GenericStack finalOutput,
        long bytes,
        boolean simulation,
        KeyCounter usedItems,
        KeyCounter emittedItems,
        KeyCounter missingItems,
        Object2LongMap<IPatternDetails> patternTimes,
        @Nullable Map<IPatternDetails, Map<AEKey, KeyCounter>> variantBudgets) {
        this.finalOutput = finalOutput;
        this.bytes = bytes;
        // Any missing item forces simulation mode, whatever flag the caller passed.
        this.simulation = simulation || !missingItems.isEmpty();
        this.usedItems = usedItems;
        this.emittedItems = emittedItems;
        this.missingItems = missingItems;
        this.patternTimes = patternTimes;
        this.variantBudgets = variantBudgets;
    }

    public GenericStack finalOutput() {
        return finalOutput;
    }

    public long bytes() {
        return bytes;
    }

    public boolean simulation() {
        return simulation;
    }

    public KeyCounter usedItems() {
        return usedItems;
    }

    public KeyCounter emittedItems() {
        return emittedItems;
    }

    public KeyCounter missingItems() {
        return missingItems;
    }

    public Object2LongMap<IPatternDetails> patternTimes() {
        return patternTimes;
    }

    @Nullable
    public Map<IPatternDetails, Map<AEKey, KeyCounter>> variantBudgets() {
        return variantBudgets;
    }

    void recordRequiredItems(KeyCounter required) {
        this.requiredItems = required;
    }

    @Nullable
    KeyCounter requiredItems() {
        return requiredItems;
    }

    void recordRemainderAllocations(Map<IPatternDetails, KeyCounter> allocations) {
        this.remainderAllocations = allocations;
    }

    /**
     * Returns a read-only view, while inputAllocations hands out the stored map itself.
     */
    Map<IPatternDetails, KeyCounter> remainderAllocations() {
        return Collections.unmodifiableMap(remainderAllocations);
    }

    void recordInputAllocations(Map<IPatternDetails, KeyCounter> allocations) {
        this.inputAllocations = allocations;
    }

    Map<IPatternDetails, KeyCounter> inputAllocations() {
        return inputAllocations;
    }

    /**
     * Passes this plan's simulation flag through, so a plan that was already a simulation stays
     * one even when the new missing counter is empty. All recorded allocations and the required
     * items are copied over.
     */
    public CraftingPlan withMissing(KeyCounter missing) {
        CraftingPlan result = new CraftingPlan(
            finalOutput,
            bytes,
            simulation,
            usedItems,
            emittedItems,
            missing,
            patternTimes,
            variantBudgets);
        result.inputAllocations = inputAllocations;
        result.remainderAllocations = remainderAllocations;
        result.requiredItems = requiredItems;
        return result;
    }

    /**
     * Keeps the variant budgets only when the new run counts equal this plan's, since budgets
     * computed for other counts would not match. Otherwise the new plan gets null budgets.
     */
    CraftingPlan withContents(KeyCounter usedItems, KeyCounter emittedItems, KeyCounter missingItems,
        Object2LongMap<IPatternDetails> patternTimes) {
        return withContents(
            usedItems,
            emittedItems,
            missingItems,
            patternTimes,
            patternTimes.equals(this.patternTimes) ? this.variantBudgets : null);
    }

    CraftingPlan withContents(KeyCounter usedItems, KeyCounter emittedItems, KeyCounter missingItems,
        Object2LongMap<IPatternDetails> patternTimes,
        @Nullable Map<IPatternDetails, Map<AEKey, KeyCounter>> variantBudgets) {
        // Estimate the extra storage needed for pattern runs added beyond the current plan
        double additionalBytes = 0;
        for (var entry : patternTimes.object2LongEntrySet()) {
            // Only runs added on top of this plan's count for the pattern grow the estimate;
            // unchanged or reduced counts add nothing.
            long added = entry.getLongValue() - this.patternTimes.getLong(entry.getKey());
            if (added <= 0) {
                continue;
            }
            additionalBytes += added;
            for (IPatternDetails.IInput input : entry.getKey().getInputs()) {
                if (input.possibleInputs().length == 0) {
                    continue;
                }
                // Only the first listed alternative of each input is used for the estimate.
                GenericStack first = input.possibleInputs()[0];
                // Example: 2 added runs, a first option of amount 4, multiplier 1 and 8 units per
                // byte give 2*4*1/8*8 = 8, plus the 2 added for the runs themselves, so 10.
                additionalBytes += (double) added * first.amount() * input.getMultiplier()
                    / first.what().getType().getAmountPerByte() * 8D;
            }
        }
        // The fractional total is rounded up, and saturating addition caps the sum at the long
        // maximum instead of wrapping to a negative value.
        long newBytes = LongMath.saturatedAdd(bytes, (long) Math.ceil(additionalBytes));
        boolean samePatterns = patternTimes.equals(this.patternTimes);
        CraftingPlan result = new CraftingPlan(
            finalOutput,
            newBytes,
            !missingItems.isEmpty(),
            usedItems,
            emittedItems,
            missingItems,
            patternTimes,
            variantBudgets);
        // Allocations are tied to the old run counts, so they carry over only when the counts are
        // unchanged. The required items are never copied, so they are null on the result.
        if (samePatterns) {
            result.inputAllocations = inputAllocations;
            result.remainderAllocations = remainderAllocations;
        }
        return result;
    }
}
