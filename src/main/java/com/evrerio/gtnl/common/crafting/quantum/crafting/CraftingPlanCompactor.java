/*
 * Turns a crafting plan the crafting CPU replay rejects into one it accepts, trying light repairs
 * first: dropping shortages, recomputing pattern counts, and finally recording the shortage the
 * CPU replay reports. Patterns become Recipe records over dense integer key indices handed out by
 * indexOf, and inputs with several candidates, or on substituting patterns, become Slot objects.
 * The per-key arrays balance, shortfall, rank and stock are instance state that share those
 * indices. fill balances deficits by running producers in rank order and trim removes surplus
 * crafts. replay and replayGreedy simulate the run to find borrowed amounts and low points, and
 * rebuild turns the arrays back into a plan. Each instance serves one plan, and prepare must run
 * first because it creates the recipes and key indices every other step reads.
 */
package com.evrerio.gtnl.common.crafting.quantum.crafting;

import com.gtnllib.utils.LongMath;
import com.evrerio.gtnl.common.crafting.quantum.api.crafting.IPatternDetails;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey2LongMap;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AmountOverflowException;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.GenericStack;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.KeyCounter;
import com.evrerio.gtnl.common.crafting.quantum.core.AELog;
import com.evrerio.gtnl.common.crafting.quantum.core.localization.PlayerMessages;

import it.unimi.dsi.fastutil.ints.Int2BooleanOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntComparator;
import it.unimi.dsi.fastutil.ints.IntHeapPriorityQueue;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;
import it.unimi.dsi.fastutil.objects.Reference2ObjectLinkedOpenHashMap;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Map;

import net.minecraft.world.World;

import org.jetbrains.annotations.Nullable;

import xyz.wagyourtail.jvmdg.j21.stub.java_base.J_U_List;

/**
 * Repairs crafting plans that the crafting CPU could not run. The plan's patterns are
 * turned into recipes over indexed keys, pattern counts are balanced against the
 * available stock, and a simulated replay decides how much stock, emitted and missing
 * material the repaired plan takes.
 */
public final class CraftingPlanCompactor {

    /**
     * Upper bound on counted steps: once step() passes it, fill returns null and the replays stop.
     * prepare also refuses to model more than this many missing-item producers.
     */
    private static final int MAX_STEPS = 1_000_000;
    /**
     * Outer-loop limit for both replays; past it replay returns null and replayGreedy returns
     * LIMIT.
     */
    private static final int MAX_REPLAY_ROUNDS = 100_000;
    /**
     * Rounds allocate spends spreading one slot's crafts before the remainder goes to the default
     * variant.
     */
    private static final int MAX_ALLOCATION_ROUNDS = 4096;
    /**
     * Longest chain of returned containers that chainLength follows.
     */
    private static final int MAX_CHAIN = 1024;
    /**
     * Number of no-progress rounds a replay may resolve by borrowing before it gives up.
     */
    private static final int MAX_BORROWS = 4096;
    /**
     * How often run refills the balance after cutting final-output stock down to what the recipes
     * consume.
     */
    private static final int MAX_OUTPUT_STOCK_ATTEMPTS = 8;
    /**
     * step() calls handlePausing once per this many steps.
     */
    private static final int PAUSE_INTERVAL = 1024;
    /**
     * Default of Slot.remaining that marks a variant whose returned key has not been looked up
     * yet. It has to differ from -1, which remaining() stores for "no container comes back", and
     * from every key index.
     */
    private static final int UNKNOWN = -2;

    /**
     * Source of network amounts, pausing, the world and the patterns that could produce missing
     * items.
     */
    private final CraftingCalculation calculation;
    /**
     * Passed to input.isValid in valid(); it may be null.
     */
    @Nullable
    private final World level;
    /**
     * Recipe.of takes its index from the current size of this list, and prepare appends each
     * recipe right after creating it. As a result recipe.index() equals the recipe's position
     * here, and the times and caps arrays are indexed by it.
     */
    private List<Recipe> recipes = new ObjectArrayList<>();
    /**
     * Key to dense index. The -1 default set in the constructor marks keys that were never
     * indexed, which addAll, rebuild and take(KeyCounter, long[]) use to pass those keys through.
     */
    private final Object2IntOpenHashMap<AEKey> keyIndex = new Object2IntOpenHashMap<>();
    /**
     * Index to key, the inverse of keyIndex.
     */
    private final List<AEKey> keys = new ObjectArrayList<>();
    /**
     * For each key index, the recipes whose output of that key exceeds their input of it. indexOf
     * grows this list in step with keys.
     */
    private List<List<Recipe>> producers = new ObjectArrayList<>();
    /**
     * Primary key to every indexed key that shares it. Substituting slots draw extra candidates
     * from here.
     */
    private final Map<Object, IntArrayList> groups = new Object2ObjectOpenHashMap<>();
    /**
     * Set once any modelled recipe has a slot. It chooses between the exact CPU-stock path and the
     * replay path in run, and repairInputChoices only proceeds when it is set.
     */
    private boolean flexible;
    /**
     * Cleared by run when a plan without slots leaves a key negative even after its missing items
     * are counted. keepOrFail then throws, reporting unbalancedKey and unbalancedAmount.
     */
    private boolean planBalanced = true;
    private int unbalancedKey = -1;
    private long unbalancedAmount;
    /**
     * Shared counter for step(). fill and each replay reset it to zero.
     */
    private int steps;

    // balance and shortfall are reset by fill() and grown inside indexOf(); rank is set by rankFrom().
    private long[] balance = new long[0];
    /**
     * Per key, the deficit fill could not cover because the key has no producer. run adds it to
     * the supply it reports.
     */
    private long[] shortfall = new long[0];
    /**
     * Lower ranks are dequeued first in fill and visited first in trim.
     */
    private int[] rank = new int[0];
    /**
     * Amount per key treated as drawn from storage. rebuild reports up to this much of each key as
     * used and sends the rest on to emitted and missing.
     */
    private long[] stock = new long[0];

    private CraftingPlanCompactor(CraftingCalculation calculation) {
        this.calculation = calculation;
        this.level = calculation.getLevel();
        // Makes getInt return -1 for unindexed keys, so that result stays distinct from index 0.
        keyIndex.defaultReturnValue(-1);
    }

    /** Repairs the plan if the crafting CPU cannot run it, then trims what returned containers cover. */
    public static CraftingPlan repair(CraftingPlan plan, CraftingCalculation calculation) throws InterruptedException {
        // repairContents returns a plan that runs or that carries the CPU's shortage. The two
        // trimming passes after it only keep changes that still run.
        CraftingPlan repaired = repairContents(plan, calculation);
        // Drop shortages and unused stock in groups that the plan returns as containers.
        return removeUnusedReturningStock(removeReturnedShortages(repaired, calculation), calculation);
    }

    /**
     * For keys in a returned-container group that no pattern outputs, cuts used stock down to the
     * actual need: required minus missing minus emitted. Example: required 10, missing 2, emitted
     * 3 and used 8 gives an actual use of 5, so used drops from 8 to 5. The trimmed plan is kept
     * only if the CPU replay still runs it.
     */
    private static CraftingPlan removeUnusedReturningStock(CraftingPlan plan, CraftingCalculation calculation)
        throws InterruptedException {
        var required = plan.requiredItems();
        // Simulations, plans without required-item data and plans that get no containers back pass
        // through unchanged.
        if (plan.simulation() || required == null || plan.remainderAllocations().isEmpty()) return plan;

        // Primary keys of every container the plan gets back.
        var returned = new ObjectOpenHashSet<Object>();
        for (var returns : plan.remainderAllocations().values()) {
            for (var key : returns.keySet()) {
                returned.add(key.getPrimaryKey());
            }
        }
        // Keys that any pattern in the plan outputs keep their full used amount.
        var outputs = new ObjectOpenHashSet<AEKey>();
        for (var pattern : plan.patternTimes().keySet()) {
            for (var output : pattern.getOutputs()) {
                outputs.add(output.what());
            }
        }

        var used = KeyCounter.checked();
        var changed = false;
        for (var entry : plan.usedItems()) {
            var key = entry.getKey();
            var amount = entry.getLongValue();
            if (returned.contains(key.getPrimaryKey()) && !outputs.contains(key)) {
                // The clamp at zero turns an over-covered key into no use at all, and such a key
                // is then left out of the new counter.
                var actualUse = Math.max(
                    0,
                    required.get(key) - plan.missingItems().get(key) - plan.emittedItems().get(key));
                if (actualUse < amount) {
                    amount = actualUse;
                    changed = true;
                }
            }
            if (amount > 0) {
                used.add(key, amount);
            }
        }
        // With nothing trimmed, the input plan is returned as is, without another replay.
        if (!changed) return plan;

        var result = plan.withContents(used, plan.emittedItems(), plan.missingItems(), plan.patternTimes());
        return CraftingCpuReplay.runs(result, calculation) ? result : plan;
    }

    /**
     * Tries repairs in order of cost and returns the first plan the CPU replay accepts. The order
     * is: drop all shortages when patterns return containers; keep the plan if it runs and no
     * shortage is craftable; compact it; re-derive the input choices; and finally add the replay's
     * lacking amounts to missing.
     */
    private static CraftingPlan repairContents(CraftingPlan plan, CraftingCalculation calculation)
        throws InterruptedException {
        if (plan.patternTimes().isEmpty()) {
            // Without patterns, whatever of the requested output is neither emitted nor
            // already missing becomes missing.
            var output = plan.finalOutput().what();
            // Example: for a final output of 64 with 20 emitted and 10 missing, 34 more become
            // missing. If emitted plus missing already reach 64, the plan is kept.
            var repairedMissing = plan.finalOutput().amount() - plan.emittedItems().get(output)
                - plan.missingItems().get(output);
            return repairedMissing <= 0 ? plan : withMissing(plan, output, repairedMissing, calculation);
        }

        // Missing items that some pattern could produce call for a repair even if the plan runs.
        var hasCraftableMissing = !plan.missingItems().isEmpty()
            && !calculation.getMissingProducers(plan.missingItems()).isEmpty();
        // With patterns that return containers, first try the plan without any missing items.
        if (!plan.missingItems().isEmpty()
            && plan.patternTimes().keySet()
                .stream()
                .anyMatch(CraftingPlanCompactor::returnsContainers)) {
            // Same contents with an empty missing counter.
            var withoutReturningShortages = plan.withContents(
                plan.usedItems(),
                plan.emittedItems(),
                KeyCounter.checked(),
                plan.patternTimes());
            if (CraftingCpuReplay.runs(withoutReturningShortages, calculation)) {
                return withoutReturningShortages;
            }
        }
        // A plan that runs but has shortages some pattern could craft still goes through the
        // repairs, so those shortages can be replaced by crafting.
        if (!hasCraftableMissing && CraftingCpuReplay.runs(plan, calculation)) {
            return plan;
        }
        AELog.craftingDebug(
            "Repairing a crafting plan for " + plan.finalOutput() + " the crafting CPU could not run");

        // compacted stays the input plan when compact fails, so the later steps work on the input
        // plan.
        CraftingPlan compacted = plan;
        try {
            compacted = compact(plan, calculation);
        } catch (AmountOverflowException exception) {
            // Rethrown so that amount overflow reaches the caller instead of leading to a
            // fallback.
            throw exception;
        } catch (CraftingCalculationFailure | ArithmeticException exception) {
            // Keep the input plan and derive the shortage from the CPU replay below.
        }
        // The identity check skips a second replay when compact returned the input plan unchanged.
        if (compacted != plan && CraftingCpuReplay.runs(compacted, calculation)) {
            return compacted;
        }

        try {
            // A fresh compactor is used because prepare appends recipes and keys to the instance
            // it runs on.
            var repaired = new CraftingPlanCompactor(calculation).repairInputChoices(plan);
            if (repaired != null) {
                return repaired;
            }
        } catch (AmountOverflowException exception) {
            throw exception;
        } catch (ArithmeticException ignored) {
            // Fall back to the shortage reported by the CPU replay below.
        }

        // lacking gives what the CPU replay still cannot source. Adding it to missing yields a
        // plan that at least records the shortage.
        var liveMissing = CraftingCpuReplay.lacking(compacted, calculation);
        if (liveMissing.isEmpty()) {
            return compacted;
        }
        var missing = KeyCounter.checked();
        missing.addAll(compacted.missingItems());
        missing.addAll(liveMissing);
        var result = compacted.withContents(
            compacted.usedItems(),
            compacted.emittedItems(),
            missing,
            compacted.patternTimes());
        // Copies the compacted plan's input allocations onto the result.
        result.recordInputAllocations(compacted.inputAllocations());
        return result;
    }

    /**
     * Shortages in a group whose containers the plan gets back may be covered by those returns.
     * All such shortages are dropped together first. Failing that, each one is binary searched on
     * its own, and any reduction the CPU replay accepts is kept.
     */
    private static CraftingPlan removeReturnedShortages(CraftingPlan plan, CraftingCalculation calculation)
        throws InterruptedException {
        if (plan.missingItems().isEmpty() || plan.remainderAllocations().isEmpty()) return plan;

        var returnedGroups = new ObjectOpenHashSet<Object>();
        for (var returns : plan.remainderAllocations().values()) {
            for (var key : returns.keySet()) {
                returnedGroups.add(key.getPrimaryKey());
            }
        }

        // Only shortages whose primary key is among the returned groups are candidates.
        var missingCandidates = new ObjectOpenHashSet<AEKey>();
        for (var key : plan.missingItems().keySet()) {
            if (returnedGroups.contains(key.getPrimaryKey())) {
                missingCandidates.add(key);
            }
        }
        if (missingCandidates.isEmpty()) return plan;

        // First try dropping every shortage whose group the plan returns.
        var withAll = KeyCounter.checked();
        withAll.addAll(plan.missingItems());
        for (var key : missingCandidates) {
            // Removing the full current amount empties the entry, and removeZeros then drops it.
            withAll.remove(key, withAll.get(key));
        }
        withAll.removeZeros();
        var allReturnsPlan = plan.withContents(plan.usedItems(), plan.emittedItems(), withAll, plan.patternTimes());
        if (CraftingCpuReplay.runs(allReturnsPlan, calculation)) return allReturnsPlan;

        // Otherwise binary search each shortage for the smallest amount the CPU can still run.
        for (var key : missingCandidates) {
            // Example: with 8 missing the first try is 4. If that runs, high becomes 4; otherwise
            // low becomes 5. The search ends when low equals high. Because plan is replaced on
            // each success, later keys are searched on top of earlier reductions.
            var low = 0L;
            var high = plan.missingItems().get(key);
            while (low < high) {
                var amount = low + (high - low) / 2;
                var reduced = KeyCounter.checked();
                reduced.addAll(plan.missingItems());
                reduced.set(key, amount);
                // Setting the amount to 0 leaves a zero entry, which removeZeros drops.
                reduced.removeZeros();
                var reducedPlan = plan.withContents(plan.usedItems(), plan.emittedItems(), reduced, plan.patternTimes());
                if (CraftingCpuReplay.runs(reducedPlan, calculation)) {
                    high = amount;
                    plan = reducedPlan;
                } else {
                    low = amount + 1;
                }
            }
        }
        return plan;
    }

    /**
     * Models the plan with a fresh compactor and solves it with run. On arithmetic overflow it
     * replays the plan's own counts instead, and if that overflows too it keeps or refuses the
     * plan through keepOrFail.
     */
    static CraftingPlan compact(CraftingPlan plan, CraftingCalculation calculation) throws InterruptedException {
        if (plan.patternTimes().isEmpty()) {
            var output = plan.finalOutput().what();
            var missing = plan.finalOutput().amount() - plan.emittedItems().get(output)
                - plan.missingItems().get(output);
            return missing <= 0 ? plan : withMissing(plan, output, missing, calculation);
        }
        var compactor = new CraftingPlanCompactor(calculation);
        try {
            var result = compactor.run(plan);
            // Keep the input plan when it runs as is and the result would need more missing items.
            if (!compactor.flexible && total(result.missingItems()) > total(plan.missingItems())
                && compactor.runsAsIs(plan)) {
                return plan;
            }
            return result;
        } catch (AmountOverflowException exception) {
            throw exception;
        } catch (ArithmeticException ignored) {
            try {
                // repairAsIs reuses the recipes and keys that run already built on this compactor.
                return compactor.repairAsIs(plan);
            } catch (AmountOverflowException exception) {
                throw exception;
            } catch (ArithmeticException ignoredAgain) {
                // Throws only when run found the plan unbalanced; otherwise returns the plan
                // unchanged.
                return compactor.keepOrFail(plan);
            }
        }
    }

    /**
     * Chooses the inputs of plans without substitutions or returned containers and
     * recomputes the pattern counts in dependency order from the final output.
     */
    @Nullable
    private CraftingPlan repairInputChoices(CraftingPlan plan) throws InterruptedException {
        // Returns null, letting the caller fall back, when the plan has no slots, a recipe
        // substitutes or gets a container back, a chosen input has more than one producer, or the
        // dependencies form a cycle.
        if (!prepare(plan) || !flexible) return null;
        var rootIndex = keyIndex.getInt(plan.finalOutput().what());
        // The walk starts from the final output, which must have exactly one producer.
        if (rootIndex < 0 || producers.get(rootIndex).size() != 1) return null;

        // Stock is the larger of what the plan used and what the network holds. The final output
        // is the exception and counts only what the plan used.
        stock = new long[keys.size()];
        for (int i = 0; i < stock.length; i++) {
            stock[i] = i == rootIndex ? plan.usedItems().get(keys.get(i))
                : Math.max(plan.usedItems().get(keys.get(i)), calculation.getNetworkAmount(keys.get(i)));
        }
        // supply is stock plus what the plan emits.
        var supply = stock.clone();
        addAll(supply, plan.emittedItems());

        var inputAmounts = new ObjectArrayList<Int2LongLinkedOpenHashMap>(recipes.size());
        var dependsOn = new ObjectArrayList<IntArrayList>(recipes.size());
        var pending = new int[recipes.size()];
        for (var recipe : recipes) {
            calculation.handlePausing();
            if (recipe.pattern().canSubstitute()) return null;
            for (int i = 0; i < recipe.keys().length; i++) {
                // A key that the same recipe both consumes and produces ends this path.
                if (recipe.in()[i] > 0 && recipe.out()[i] > 0) return null;
            }

            var chosen = new Int2LongLinkedOpenHashMap();
            for (var input : recipe.pattern().getInputs()) {
                var candidates = input.possibleInputs();
                var choices = new IntOpenHashSet(candidates.length);
                for (var candidate : candidates) {
                    if (input.getRemainingKey(candidate.what()) != null) return null;
                    var key = keyIndex.getInt(candidate.what());
                    // A candidate counts as a choice if it is the only one, is in supply, has a
                    // producer or is already missing. If none qualifies, the first candidate is
                    // used.
                    if (candidates.length == 1 || supply[key] > 0 || !producers.get(key).isEmpty()
                        || plan.missingItems().get(candidate.what()) > 0) {
                        choices.add(key);
                    }
                }
                if (choices.isEmpty()) {
                    choices.add(keyIndex.getInt(candidates[0].what()));
                }
                // The per-craft amount comes from the first candidate times the input's
                // multiplier; Recipe.of has already checked that all candidates share that amount.
                var required = Math.multiplyExact(candidates[0].amount(), input.getMultiplier());
                for (int key : choices) {
                    chosen.put(key, Math.addExact(chosen.get(key), required));
                }
            }
            inputAmounts.add(chosen);
            var dependencies = new IntArrayList();
            var seen = new IntOpenHashSet(chosen.size());
            // Each distinct producer of a chosen input is an upstream recipe. pending counts how
            // many consumers must be sized before that producer can be.
            for (int key : chosen.keySet()) {
                var producerList = producers.get(key);
                if (producerList.size() > 1) return null;
                if (producerList.isEmpty()) continue;
                var producer = J_U_List.getFirst(producerList).index();
                if (seen.add(producer)) {
                    dependencies.add(producer);
                    pending[producer]++;
                }
            }
            dependsOn.add(dependencies);
        }

        // Recipes that no other modelled recipe feeds start the order. This topological walk goes
        // from consumers to producers, so each recipe is sized only after every consumer has added
        // its demand.
        var order = new IntArrayList();
        for (int i = 0; i < pending.length; i++) {
            if (pending[i] == 0) {
                order.add(i);
            }
        }
        var demand = new long[keys.size()];
        var produced = new long[keys.size()];
        var times = new long[recipes.size()];
        // Demand starts as the requested amount of the final output.
        demand[rootIndex] = plan.finalOutput().amount();
        for (int next = 0; next < order.size(); next++) {
            calculation.handlePausing();
            var index = order.getInt(next);
            var recipe = recipes.get(index);
            // A recipe never runs fewer times than the plan's own count. For each output whose
            // demand exceeds supply it runs enough crafts to cover the gap. Example: demand 100,
            // supply 30 and 16 per craft give ceil(70 / 16) = 5 crafts when the count is below 5.
            var needed = recipe.limit();
            for (int i = 0; i < recipe.keys().length; i++) {
                var key = recipe.keys()[i];
                if (recipe.out()[i] > 0 && demand[key] > supply[key]) {
                    needed = Math.max(needed, ceilDiv(demand[key] - supply[key], recipe.out()[i]));
                }
            }
            times[index] = needed;
            for (int i = 0; i < recipe.keys().length; i++) {
                var key = recipe.keys()[i];
                produced[key] = Math.addExact(produced[key], Math.multiplyExact(recipe.out()[i], needed));
            }
            // Each craft adds its chosen inputs to the demand seen by upstream producers.
            for (var input : inputAmounts.get(index).int2LongEntrySet()) {
                var key = input.getIntKey();
                demand[key] = Math.addExact(demand[key], Math.multiplyExact(input.getLongValue(), needed));
            }
            // A producer joins the order once its last consumer has been handled.
            for (int upstream : dependsOn.get(index)) {
                if (--pending[upstream] == 0) {
                    order.add(upstream);
                }
            }
        }
        // A cycle leaves some pending counts above zero, so fewer recipes get ordered than exist.
        if (order.size() != recipes.size()) return null;

        // The unmet need per key is demand minus production, clipped at zero. rebuild splits it
        // into used stock, emitted and missing.
        var missing = new long[keys.size()];
        for (int i = 0; i < missing.length; i++) {
            missing[i] = Math.max(0, demand[i] - produced[i]);
        }
        var result = rebuild(plan, times, missing);
        // When the rebuilt plan has shortages, it is first tried with none in case the CPU can
        // source them.
        if (!result.missingItems().isEmpty()) {
            var supplied = result.withContents(
                result.usedItems(),
                result.emittedItems(),
                KeyCounter.checked(),
                result.patternTimes());
            if (CraftingCpuReplay.runs(supplied, calculation)) return supplied;
        }
        return CraftingCpuReplay.runs(result, calculation) ? result : null;
    }

    /**
     * Builds a recipe for each pattern with a positive count, plus zero-count recipes for patterns
     * that could produce missing items. It returns false when any of them cannot be modelled, and
     * callers then fall back.
     */
    private boolean prepare(CraftingPlan plan) {
        var added = new ObjectOpenHashSet<IPatternDetails>();
        for (var entry : plan.patternTimes().object2LongEntrySet()) {
            if (entry.getLongValue() <= 0) continue;
            var recipe = Recipe.of(entry.getKey(), entry.getLongValue(), this);
            if (recipe == null) return false;
            recipes.add(recipe);
            added.add(entry.getKey());
            flexible |= recipe.slots().length > 0;
        }
        if (!plan.missingItems().isEmpty()) {
            // Also model the patterns that could produce the missing items, with no crafts yet.
            for (var pattern : calculation.getMissingProducers(plan.missingItems())) {
                // A pattern already modelled, or already added as a missing-item producer, is
                // skipped.
                if (!added.add(pattern)) continue;
                if (added.size() > MAX_STEPS) return false;
                var recipe = Recipe.of(pattern, 0, this);
                if (recipe == null) return false;
                recipes.add(recipe);
                flexible |= recipe.slots().length > 0;
            }
        }
        return true;
    }

    /**
     * Solves for pattern counts. It sorts producers, ranks keys from the final output, sets stock
     * and supply, and fills deficits, first capped at the plan's counts and then uncapped. Plans
     * without slots are rebuilt from the stock the CPU replay requires. Plans with slots are
     * replayed to find borrowed material and then trimmed to the lowest supply actually needed.
     */
    private CraftingPlan run(CraftingPlan plan) throws InterruptedException {
        if (!prepare(plan)) return plan;

        var rootKey = keyIndex.getInt(plan.finalOutput().what());
        // The final output was never indexed, so there is nothing to solve.
        if (rootKey < 0) return plan;

        // Prefer producers whose pattern's first output is the key itself.
        for (int i = 0; i < producers.size(); i++) {
            var fine = keys.get(i);
            producers.get(i)
                .sort(
                    (left, right) -> Boolean
                        .compare(!left.makesFirst(fine), !right.makesFirst(fine)));
        }
        // fill and trim use this ranking from the final output.
        rank = rankFrom(rootKey);
        stock = new long[keys.size()];
        var used = new long[keys.size()];
        addAll(used, plan.usedItems());
        for (int i = 0; i < stock.length; i++) {
            // Same stock rule as in repairInputChoices: the final output counts only its used
            // amount.
            stock[i] = i == rootKey ? used[i] : Math.max(used[i], calculation.getNetworkAmount(keys.get(i)));
        }
        var supply = stock.clone();
        addAll(supply, plan.emittedItems());
        var initial = supply.clone();
        // Subtracting the request makes the final output start negative, giving fill a deficit to
        // resolve. Example: supply 0 and a request of 64 start it at -64.
        initial[rootKey] = Math.subtractExact(initial[rootKey], plan.finalOutput().amount());
        // By default each recipe is capped at the plan's own count.
        var caps = new long[recipes.size()];
        for (var recipe : recipes) {
            caps[recipe.index()] = recipe.limit();
        }
        if (!flexible) {
            // Record the first key that the plan as given, including its missing items, leaves negative.
            var check = initial.clone();
            addAll(check, plan.missingItems());
            for (var recipe : recipes) {
                // Applies the plan's own counts to the initial balance plus missing items.
                recipe.apply(check, recipe.limit());
            }
            for (int i = 0; i < check.length; i++) {
                if (check[i] < 0) {
                    planBalanced = false;
                    unbalancedKey = i;
                    unbalancedAmount = check[i];
                    break;
                }
            }
        }

        long[] times = null;
        for (int round = 0; round < MAX_OUTPUT_STOCK_ATTEMPTS; round++) {
            times = fill(initial, caps);
            // If the plan's own counts cannot balance, the counts may grow without bound.
            if (times == null) {
                var unlimitedCaps = new long[caps.length];
                Arrays.fill(unlimitedCaps, Long.MAX_VALUE);
                times = fill(initial, unlimitedCaps);
            }
            if (times == null) break;

            // Stock of the final output beyond what the recipes consume is dropped, then
            // the balance is filled again.
            var rootConsumed = consumedOf(rootKey, times);
            // The loop stops once final-output stock no longer exceeds what recipes consume.
            // Otherwise it lowers stock to that amount and fills again. Example: stock 10 with 4
            // consumed lowers stock, supply and initial by 6.
            if (stock[rootKey] <= rootConsumed) break;
            var difference = stock[rootKey] - rootConsumed;
            stock[rootKey] = rootConsumed;
            supply[rootKey] -= difference;
            initial[rootKey] -= difference;
        }
        // No balance was found, so the plan's own counts are replayed instead.
        if (times == null) return repairAsIs(plan);

        var totalSupply = Arrays.copyOf(supply, keys.size());
        // Add the shortages that no producer could cover during the fill.
        for (int i = 0; i < totalSupply.length; i++) {
            totalSupply[i] = Math.addExact(totalSupply[i], shortfall[i]);
        }
        if (!flexible) {
            // The exact plan carries all of the supply, as used, emitted or missing.
            var exact = rebuild(plan, times, totalSupply);
            // requiredStock is the stock the CPU replay needs for the exact plan. A rebuild with
            // only that stock is kept if it runs; otherwise the exact plan is returned. A null
            // result falls through to the replay path.
            var requiredStock = CraftingCpuReplay.requiredStock(exact, calculation);
            if (requiredStock != null) {
                var actualStock = new long[totalSupply.length];
                addAll(actualStock, requiredStock);
                var compact = rebuild(plan, times, actualStock);
                if (CraftingCpuReplay.runs(compact, calculation)) return compact;
                return exact;
            }
        }
        var goals = new long[keys.size()];
        goals[rootKey] = plan.finalOutput().amount();
        var borrowed = new long[totalSupply.length];
        // The first replay may borrow, recording in borrowed what had to be added for it to keep
        // going.
        if (replay(times, totalSupply, goals, borrowed) == null) return repairAsIs(plan);
        for (int i = 0; i < totalSupply.length; i++) {
            // Add what the replay had to borrow.
            totalSupply[i] = Math.addExact(totalSupply[i], borrowed[i]);
        }
        // With the borrowed amounts added, the second replay must finish without borrowing. It
        // returns the lowest inventory each key reached.
        var check = replay(times, totalSupply, goals);
        if (check == null) return repairAsIs(plan);
        // Take only the supply above the lowest amount the replay reached.
        var take = new long[totalSupply.length];
        // Example: a supply of 50 whose low point was 20 needed only 30, so take is 30.
        for (int i = 0; i < take.length; i++) {
            take[i] = totalSupply[i] - check[i];
        }
        // If the trimmed supply does not replay, the full supply is used.
        if (replay(times, take, goals) == null) {
            take = totalSupply;
        }
        return rebuild(plan, times, take);
    }

    /**
     * Sums a recipe set's use of one key: fixed inputs times the count, plus for every slot the
     * crafts allocated to that key times the slot amount. Returned containers are not subtracted.
     */
    private long consumedOf(int key, long[] times) {
        long amount = 0;
        for (var recipe : recipes) {
            for (int i = 0; i < recipe.keys().length; i++) {
                if (recipe.keys()[i] == key && recipe.in()[i] > 0) {
                    amount = Math.addExact(amount, Math.multiplyExact(recipe.in()[i], times[recipe.index()]));
                }
            }
            for (var slot : recipe.slots()) {
                amount = Math.addExact(amount, Math.multiplyExact(slot.amount, slot.allocation.get(key)));
            }
        }
        return amount;
    }

    /**
     * Keeps the plan's own counts and clears slot allocations so the greedy replay chooses
     * variants afresh. It treats used, emitted and missing items as supply, adds whatever the
     * replay borrowed, and lets rebuild split the total.
     */
    private CraftingPlan repairAsIs(CraftingPlan plan) throws InterruptedException {
        var rootKey = keyIndex.getInt(plan.finalOutput().what());
        if (rootKey < 0 || recipes.isEmpty()) return keepOrFail(plan);
        // Replay the plan's own pattern counts and add whatever the replay had to borrow.
        var times = new long[recipes.size()];
        for (var recipe : recipes) {
            times[recipe.index()] = recipe.limit();
            for (var slot : recipe.slots()) {
                slot.allocation.clear();
            }
        }

        // Here stock is only what the plan used, not the network amount.
        stock = new long[keys.size()];
        addAll(stock, plan.usedItems());
        var supply = stock.clone();
        addAll(supply, plan.emittedItems());
        addAll(supply, plan.missingItems());
        var goals = new long[keys.size()];
        goals[rootKey] = plan.finalOutput().amount();
        var borrowed = new long[keys.size()];
        // Any result other than DONE means the counts could not be replayed, so the plan is kept
        // or refused.
        if (replayGreedy(times, supply, goals, borrowed, rootKey) != Replay.DONE) return keepOrFail(plan);
        var extra = Arrays.copyOf(supply, keys.size());
        for (int i = 0; i < extra.length; i++) {
            // Keys can be indexed during the replay when remaining() looks up returned containers,
            // so extra can be longer than borrowed.
            extra[i] = Math.addExact(extra[i], i >= borrowed.length ? 0 : borrowed[i]);
        }
        return rebuild(plan, times, extra);
    }

    /**
     * True only if the greedy replay of the plan's own counts, with used, emitted and missing
     * items as supply, finishes without borrowing anything.
     */
    private boolean runsAsIs(CraftingPlan plan) throws InterruptedException {
        var rootKey = keyIndex.getInt(plan.finalOutput().what());
        if (rootKey < 0) return false;

        var times = new long[recipes.size()];
        for (var recipe : recipes) {
            times[recipe.index()] = recipe.limit();
        }
        stock = new long[keys.size()];
        addAll(stock, plan.usedItems());
        var supply = stock.clone();
        addAll(supply, plan.emittedItems());
        addAll(supply, plan.missingItems());
        var goals = new long[keys.size()];
        goals[rootKey] = plan.finalOutput().amount();
        var borrowed = new long[keys.size()];
        if (replayGreedy(times, supply, goals, borrowed, rootKey) != Replay.DONE) return false;
        for (var amount : borrowed) {
            if (amount > 0) return false;
        }
        return true;
    }

    /**
     * DONE means all work ran and the goals were met. SHORT means no recipe progressed and nothing
     * could be borrowed. LIMIT means a round, step or borrow limit was hit.
     */
    private enum Replay {
        DONE,
        SHORT,
        LIMIT
    }

    /**
     * Replays the remaining work and picks slot variants greedily from the current inventory,
     * adding each choice to the slot's allocation. When a full pass makes no progress, it borrows
     * the missing inputs of the first stuck recipe into missingNeed. At the end any shortfall
     * against a goal is borrowed too, so DONE always means the goals are met.
     */
    private Replay replayGreedy(long[] times, long[] supply, long[] goals, long[] missingNeed, int rootKey)
        throws InterruptedException {
        steps = 0;
        // copyOf pads with zeros when keys outnumber the supply entries.
        var inventory = Arrays.copyOf(supply, keys.size());
        var minimum = inventory.clone();
        var remainingWork = times.clone();
        long totalWork = 0;
        for (var amount : remainingWork) {
            totalWork = Math.addExact(totalWork, amount);
        }
        var batch = new Batch();
        int rounds = 0;
        int zeroRoundBorrows = 0;
        while (totalWork > 0) {
            if (++rounds > MAX_REPLAY_ROUNDS) return Replay.LIMIT;
            boolean progressed = false;
            for (var recipe : recipes) {
                while (remainingWork[recipe.index()] > 0) {
                    // Recipes without slots are sized directly; recipes with slots first choose a
                    // variant per slot.
                    var run = recipe.slots().length == 0
                        ? recipe.runnable(inventory, remainingWork[recipe.index()])
                        : prepareGreedyBatch(
                            recipe,
                            inventory,
                            remainingWork[recipe.index()],
                            batch,
                            rootKey);
                    if (run <= 0) break;
                    if (recipe.slots().length == 0) {
                        recipe.run(inventory, minimum, run);
                    } else {
                        batch.run(inventory, minimum, run);
                        for (int i = 0; i < recipe.slots().length; i++) {
                            // Records how many crafts used each chosen variant, which rebuild
                            // later reports as input allocations.
                            recipe.slots()[i].allocation.addTo(batch.variants[i], run);
                        }
                    }
                    remainingWork[recipe.index()] -= run;
                    totalWork -= run;
                    progressed = true;
                    if (!step()) return Replay.LIMIT;
                }
            }
            if (!progressed) {
                // Each no-progress round spends one borrow.
                if (++zeroRoundBorrows > MAX_BORROWS) return Replay.LIMIT;
                if (!borrowGreedy(remainingWork, inventory, missingNeed)) return Replay.SHORT;
            }
        }
        for (int i = 0; i < goals.length; i++) {
            if (inventory[i] < goals[i]) {
                borrow(i, goals[i] - inventory[i], inventory, missingNeed);
            }
        }
        return Replay.DONE;
    }

    /**
     * For each slot, chooses the first valid candidate whose inventory covers this slot's amount
     * plus what the batch already takes of that key, so slots drawing the same key are counted
     * together. It returns 0 if some slot has no such candidate, and books a returned container as
     * batch output.
     */
    private long prepareGreedyBatch(Recipe recipe, long[] inventory, long wanted, Batch batch, int rootKey) {
        batch.reset(recipe);
        for (int i = 0; i < recipe.slots().length; i++) {
            var slot = recipe.slots()[i];
            int variant = -1;
            var candidates = candidates(slot);
            if (candidates.rem(rootKey)) {
                // Try the final output last so it is not used up as an input.
                candidates.add(rootKey);
            }
            for (int j = 0; j < candidates.size(); j++) {
                int candidate = candidates.getInt(j);
                // A candidate indexed after the inventory was sized has no entry in it and is
                // skipped.
                if (candidate < inventory.length && inventory[candidate] >= slot.amount + batch.inputOf(candidate)) {
                    variant = candidate;
                    break;
                }
            }
            if (variant < 0) return 0;
            batch.variants[i] = variant;
            batch.add(variant, slot.amount, 0);
            int returned = remaining(slot, variant);
            if (returned >= 0 && returned < inventory.length) {
                batch.add(returned, 0, slot.amount);
            }
        }
        return batch.runnable(inventory, wanted);
    }

    /**
     * Borrows for the first recipe with work left that lacks a fixed input or has no valid
     * candidate in stock for some slot. A slot borrows up to one craft's amount of its first fixed
     * candidate. It returns false only when no such recipe exists.
     */
    private boolean borrowGreedy(long[] remainingWork, long[] inventory, long[] missingNeed) {
        for (var recipe : recipes) {
            if (remainingWork[recipe.index()] <= 0) continue;
            boolean borrowed = false;
            for (int i = 0; i < recipe.keys().length; i++) {
                long needed = recipe.in()[i] - inventory[recipe.keys()[i]];
                if (needed > 0) {
                    borrow(recipe.keys()[i], needed, inventory, missingNeed);
                    borrowed = true;
                }
            }
            for (var slot : recipe.slots()) {
                boolean valid = false;
                for (int key : slot.fixed) {
                    if (inventory[key] >= slot.amount && valid(slot, key)) {
                        valid = true;
                        break;
                    }
                }
                if (!valid) {
                    borrow(slot.fixed[0], slot.amount - inventory[slot.fixed[0]], inventory, missingNeed);
                    borrowed = true;
                }
            }
            if (borrowed) return true;
        }
        return false;
    }

    /**
     * Adds a shortage of one key to a copy of the plan's missing items.
     */
    private static CraftingPlan withMissing(CraftingPlan plan, AEKey key, long amount,
        CraftingCalculation calculation) {
        var missing = KeyCounter.checked();
        missing.addAll(plan.missingItems());
        missing.add(key, amount);
        return plan.withContents(plan.usedItems(), plan.emittedItems(), missing, plan.patternTimes());
    }

    /**
     * True if any candidate of any input leaves a remaining key.
     */
    private static boolean returnsContainers(IPatternDetails pattern) {
        for (var input : pattern.getInputs()) {
            for (var possible : input.possibleInputs()) {
                if (input.getRemainingKey(possible.what()) != null) return true;
            }
        }
        return false;
    }

    /**
     * Saturating addition keeps very large counters comparable without overflow.
     */
    private static long total(KeyCounter counter) {
        long amount = 0;
        for (var entry : counter) {
            amount = LongMath.saturatedAdd(amount, entry.getLongValue());
        }
        return amount;
    }

    /**
     * Returns the plan unless run flagged it unbalanced. The failure names the first negative key
     * and how far below zero it went.
     */
    private CraftingPlan keepOrFail(CraftingPlan plan) {
        if (planBalanced) return plan;
        AELog.info("Refusing an unbalanced crafting plan for %s", plan.finalOutput());
        throw CraftingCalculationFailure.withDetails(
            PlayerMessages.CraftingPlanUnbalanced,
            plan.finalOutput().what().toString(),
            Long.toString(plan.finalOutput().amount()),
            keys.get(unbalancedKey).toString(),
            BigInteger.valueOf(unbalancedAmount).negate().toString());
    }

    /**
     * Adds the positive amounts of a counter into a per-key array.
     */
    private void addAll(long[] target, KeyCounter counter) {
        // Keys that were never indexed here are skipped.
        counter.forEach((key, amount) -> {
            int index = keyIndex.getInt(key);
            if (index >= 0 && amount > 0) {
                target[index] = Math.addExact(target[index], amount);
            }
        });
    }

    /**
     * Gives a new key the next dense index and grows every per-key structure with it. balance and
     * shortfall double in length, to at least 16. Example: an index of 16 with length 16 grows
     * both to 32.
     */
    private int indexOf(AEKey key) {
        int index = keyIndex.getInt(key);
        if (index >= 0) return index;

        index = keys.size();
        keyIndex.put(key, index);
        keys.add(key);
        producers.add(new ObjectArrayList<>(1));
        groups.computeIfAbsent(key.getPrimaryKey(), ignored -> new IntArrayList(1)).add(index);
        if (balance.length <= index) {
            balance = Arrays.copyOf(balance, Math.max(16, balance.length * 2));
            shortfall = Arrays.copyOf(shortfall, balance.length);
        }
        return index;
    }

    /**
     * Works off negative balances in rank order by running producers, then allocates the slot
     * crafts those runs added, which can open new deficits. It returns null when the step limit is
     * hit, when allocation fails, or when a key with producers stays negative under the caps. Keys
     * without producers move their deficit into shortfall.
     */
    @Nullable
    private long[] fill(long[] initial, long[] caps) throws InterruptedException {
        steps = 0;
        // balance can be longer than initial once keys have grown, and copyOf keeps that length.
        balance = Arrays.copyOf(initial, Math.max(initial.length, balance.length));
        shortfall = new long[balance.length];
        for (var recipe : recipes) {
            for (var slot : recipe.slots()) {
                slot.allocation.clear();
                slot.pending = 0;
            }
        }

        var touchedSlots = new ObjectArrayList<Slot>();
        var times = new long[recipes.size()];
        // Ordering by rank handles products before their inputs, so an input's whole demand is
        // known before it is produced.
        var deficits = new IntHeapPriorityQueue(
            (left, right) -> Integer.compare(rankOf(left), rankOf(right)));
        var queued = new BitSet();
        var changed = new IntArrayList();
        for (int i = 0; i < initial.length; i++) {
            if (initial[i] < 0) {
                deficits.enqueue(i);
                queued.set(i);
            }
        }

        while (true) {
            // Once no deficit remains, the slot crafts gathered so far are allocated. The loop
            // ends only when both the deficits and the touched slots are empty.
            if (deficits.isEmpty()) {
                if (touchedSlots.isEmpty()) break;
                // Allocate the slots with the larger amount per craft first.
                touchedSlots.sort((left, right) -> Long.compare(right.amount, left.amount));
                changed.clear();
                for (var slot : touchedSlots) {
                    var amount = slot.pending;
                    slot.pending = 0;
                    if (!allocate(slot, amount, changed)) return null;
                }
                touchedSlots.clear();
                for (int i = 0; i < changed.size(); i++) {
                    int key = changed.getInt(i);
                    if (balance[key] < 0 && !queued.get(key)) {
                        deficits.enqueue(key);
                        queued.set(key);
                    }
                }
                continue;
            }

            int key = deficits.dequeueInt();
            queued.clear(key);
            for (var recipe : producers.get(key)) {
                // Stops as soon as earlier producers have covered this key.
                if (balance[key] >= 0) break;
                long remainingCap = caps[recipe.index()] - times[recipe.index()];
                long net = recipe.net(key);
                // Producers at their cap, or gaining nothing net of this key, are skipped.
                if (remainingCap <= 0 || net <= 0) continue;

                // Produce the current shortage at once, not one craft at a time.
                long run = Math.min(remainingCap, ceilDiv(-balance[key], net));
                times[recipe.index()] += run;
                recipe.apply(balance, run);
                changed.clear();
                for (int recipeKey : recipe.keys()) {
                    changed.add(recipeKey);
                }
                for (var slot : recipe.slots()) {
                    // Pending crafts build up per slot; a slot is listed only when its first
                    // crafts arrive.
                    if (slot.pending == 0) touchedSlots.add(slot);
                    slot.pending = Math.addExact(slot.pending, run);
                }
                for (int i = 0; i < changed.size(); i++) {
                    int changedKey = changed.getInt(i);
                    if (balance[changedKey] < 0 && !queued.get(changedKey)) {
                        deficits.enqueue(changedKey);
                        queued.set(changedKey);
                    }
                }
                if (!step()) return null;
            }
            // A producer that exists but hit its cap makes fill return null, so run retries
            // without caps. A key with no producer records its deficit and is treated as covered.
            if (balance[key] < 0) {
                if (!producers.get(key).isEmpty()) return null;
                shortfall[key] = Math.subtractExact(shortfall[key], balance[key]);
                balance[key] = 0;
            }
        }

        // trim may lower counts wherever the final balance shows surplus.
        trim(times);
        return times;
    }

    /**
     * Removes crafts whose outputs are pure surplus, visiting recipes in rank order of their first
     * output and repeating for up to 64 passes while anything changes. Recipes with slots, or with
     * no crafts, are skipped. Example: a net gain of 4 per craft with a surplus of 9 removes 2
     * crafts.
     */
    private void trim(long[] times) throws InterruptedException {
        var ordered = new ObjectArrayList<>(recipes);
        ordered.sort((left, right) -> Integer.compare(rankOf(left.firstOutput()), rankOf(right.firstOutput())));
        boolean changed = true;
        int rounds = 0;
        while (changed && rounds++ < 64) {
            changed = false;
            for (var recipe : ordered) {
                if (recipe.slots().length > 0 || times[recipe.index()] <= 0) continue;
                long limit = times[recipe.index()];
                for (int i = 0; i < recipe.keys().length && limit > 0; i++) {
                    long increase = recipe.out()[i] - recipe.in()[i];
                    if (increase > 0) {
                        limit = Math.min(limit, Math.max(0, balance[recipe.keys()[i]]) / increase);
                    }
                }
                if (limit > 0) {
                    times[recipe.index()] -= limit;
                    recipe.apply(balance, -limit);
                    changed = true;
                }
                if (!step()) return;
            }
        }
    }

    /**
     * Keys indexed after ranking sort last.
     */
    private int rankOf(int key) {
        return key < rank.length ? rank[key] : Integer.MAX_VALUE;
    }

    // Ranks keys by reverse depth-first post order from the root: the root gets 0 and
    // products rank before their inputs. Unreached keys keep Integer.MAX_VALUE.
    private int[] rankFrom(int root) {
        // The explicit stack, with a parallel list of child cursors, keeps deep production chains
        // off the call stack.
        var result = new int[keys.size()];
        Arrays.fill(result, Integer.MAX_VALUE);
        var visited = new BitSet();
        var order = new IntArrayList();
        var stack = new IntArrayList();
        var iterator = new IntArrayList();
        stack.add(root);
        iterator.add(0);
        visited.set(root);
        while (!stack.isEmpty()) {
            int top = stack.size() - 1;
            int key = stack.getInt(top);
            var children = inputsOfProducers(key);
            int cursor = iterator.getInt(top);
            if (cursor < children.size()) {
                iterator.set(top, cursor + 1);
                int child = children.getInt(cursor);
                if (!visited.get(child)) {
                    visited.set(child);
                    stack.add(child);
                    iterator.add(0);
                }
            } else {
                order.add(key);
                stack.removeInt(top);
                iterator.removeInt(top);
            }
        }
        for (int i = 0; i < order.size(); i++) {
            // Example: a post order of a, b, root gives root 0, b 1 and a 2.
            result[order.getInt(i)] = order.size() - 1 - i;
        }
        return result;
    }

    /**
     * Lists the fixed inputs and every fixed slot candidate of a key's producers. Duplicates are
     * possible; the visited set in rankFrom absorbs them.
     */
    private IntArrayList inputsOfProducers(int key) {
        var result = new IntArrayList();
        for (var recipe : producers.get(key)) {
            for (int i = 0; i < recipe.keys().length; i++) {
                if (recipe.in()[i] > 0) result.add(recipe.keys()[i]);
            }
            for (var slot : recipe.slots()) {
                for (int possible : slot.fixed) {
                    result.add(possible);
                }
            }
        }
        return result;
    }

    /**
     * Spreads a slot's pending crafts over its candidates, richest balance first. A variant that
     * returns itself takes all remaining crafts once its balance covers one slot amount. Other
     * variants take as many crafts as their balance pays for. Whatever is left after the rounds
     * goes to the default variant, which may drive its balance negative and queue a new deficit.
     */
    private boolean allocate(Slot slot, long amount, IntArrayList changed) throws InterruptedException {
        long remaining = amount;
        boolean startedFresh = false;
        for (int round = 0; remaining > 0 && round < MAX_ALLOCATION_ROUNDS; round++) {
            boolean changedThisRound = false;
            var candidates = candidates(slot);
            candidates.sort((IntComparator) (left, right) -> Long.compare(balance[right], balance[left]));
            for (int i = 0; i < candidates.size() && remaining > 0; i++) {
                int variant = candidates.getInt(i);
                int returned = remaining(slot, variant);
                long variantBalance = balance[variant];
                // Example: a balance of 10 with a slot amount of 3 pays for 3 crafts.
                long picked = returned == variant ? (variantBalance >= slot.amount ? remaining : 0)
                    : Math.min(remaining, Math.max(0, variantBalance) / slot.amount);
                if (picked > 0) {
                    take(slot, variant, picked, changed);
                    remaining -= picked;
                    changedThisRound = true;
                }
            }
            if (!changedThisRound) {
                // Nothing fits from the balance; once, start a chain of returned
                // containers from the default variant.
                if (startedFresh) break;
                int fresh = defaultVariant(slot);
                long chainCapacity = chainLength(slot, fresh);
                if (chainCapacity <= 1) break;
                // A chain of n containers lets one fresh item serve n crafts, so ceil(remaining /
                // n) fresh crafts are taken. Example: 10 remaining with a chain of 4 takes 3.
                // Their containers return to the balance for later rounds.
                long picked = Math.min(remaining, ceilDiv(remaining, chainCapacity));
                take(slot, fresh, picked, changed);
                remaining -= picked;
                startedFresh = true;
            }
            if (!step()) return false;
        }
        if (remaining > 0) {
            take(slot, defaultVariant(slot), remaining, changed);
        }
        return true;
    }

    /**
     * Counts the distinct valid variants reached by repeatedly following the returned key,
     * starting at 1. It stops at a variant with no return, one that returns itself, one already
     * seen or one that is invalid, or at MAX_CHAIN.
     */
    private long chainLength(Slot slot, int start) {
        long result = 1;
        int variant = start;
        var seen = new BitSet();
        seen.set(variant);
        while (result < MAX_CHAIN) {
            int next = remaining(slot, variant);
            if (next < 0 || next == variant || seen.get(next) || !valid(slot, next)) break;
            seen.set(next);
            variant = next;
            result++;
        }
        return result;
    }

    /**
     * Books crafts to a variant. A self-returning variant leaves the balance untouched; any other
     * one pays the input and credits its returned key. Both touched keys are added to changed.
     */
    private void take(Slot slot, int variant, long crafts, IntArrayList changed) {
        slot.allocation.addTo(variant, crafts);
        long input = Math.multiplyExact(slot.amount, crafts);
        int returned = remaining(slot, variant);
        if (returned == variant) return;
        balance[variant] = Math.subtractExact(balance[variant], input);
        changed.add(variant);
        if (returned >= 0) {
            balance[returned] = Math.addExact(balance[returned], input);
            changed.add(returned);
        }
    }

    /**
     * The first valid fixed candidate that has a producer, or the first fixed candidate when none
     * qualifies.
     */
    private int defaultVariant(Slot slot) {
        for (int variant : slot.fixed) {
            if (!producers.get(variant).isEmpty() && valid(slot, variant)) return variant;
        }
        return slot.fixed[0];
    }

    /**
     * Valid fixed candidates first. Substituting slots then add valid members of their candidates'
     * groups.
     */
    private IntArrayList candidates(Slot slot) {
        var result = new IntArrayList(slot.fixed.length);
        for (int variant : slot.fixed) {
            if (valid(slot, variant)) result.add(variant);
        }
        if (slot.dynamic) {
            for (var group : slot.groupKeys) {
                var members = groups.get(group);
                if (members == null) continue;
                for (int i = 0; i < members.size(); i++) {
                    int variant = members.getInt(i);
                    if (!result.contains(variant) && valid(slot, variant)) {
                        result.add(variant);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Cached per slot. A fixed candidate of a non-substituting slot is valid without asking the
     * input.
     */
    private boolean valid(Slot slot, int variant) {
        if (slot.valid.containsKey(variant)) return slot.valid.get(variant);
        boolean valid = slot.isFixed(variant) && !slot.dynamic
            || slot.input.isValid(keys.get(variant), level);
        slot.valid.put(variant, valid);
        return valid;
    }

    /**
     * Cached per slot, with -1 meaning nothing comes back. indexOf may add the returned key as a
     * new index here.
     */
    private int remaining(Slot slot, int variant) {
        int result = slot.remaining.get(variant);
        if (result != UNKNOWN) return result;
        var remaining = slot.input.getRemainingKey(keys.get(variant));
        result = remaining == null ? -1 : indexOf(remaining);
        slot.remaining.put(variant, result);
        return result;
    }

    @Nullable
    private long[] replay(long[] times, long[] supply, long[] goals) throws InterruptedException {
        return replay(times, supply, goals, null);
    }

    /**
     * Replays the counts following the slot allocations made by fill, masking seed reservations
     * off the inventory while each recipe is sized. It returns the lowest inventory each key
     * reached. It returns null on a limit, on an unmet goal, or on a stall when no missingNeed
     * array was given to borrow into.
     */
    @Nullable
    private long[] replay(long[] times, long[] supply, long[] goals, @Nullable long[] missingNeed)
        throws InterruptedException {
        steps = 0;
        var inventory = supply.clone();
        var minimum = supply.clone();
        int borrows = 0;
        var remainingWork = times.clone();
        var patternRecipes = new Object2ObjectOpenHashMap<IPatternDetails, Recipe>();
        for (var recipe : recipes) {
            patternRecipes.put(recipe.pattern(), recipe);
        }
        // Reservations are looked up per pattern and key, with the lambda supplying each pattern's
        // current remaining work.
        var seedRequirements = new CraftingSeedReservations(
            patternRecipes.keySet(),
            pattern -> remainingWork[patternRecipes.get(pattern).index()]);
        var seedReserve = new long[inventory.length];
        var maskedSeeds = new IntArrayList();
        var touchedSlots = new ObjectArrayList<Int2LongLinkedOpenHashMap[]>(recipes.size());
        long totalWork = 0;
        for (var recipe : recipes) {
            totalWork = Math.addExact(totalWork, remainingWork[recipe.index()]);
            // Copies of the allocations are counted down here, so the slots themselves stay intact
            // for rebuild.
            var perRecipe = new Int2LongLinkedOpenHashMap[recipe.slots().length];
            for (int i = 0; i < perRecipe.length; i++) {
                perRecipe[i] = new Int2LongLinkedOpenHashMap(recipe.slots()[i].allocation);
            }
            touchedSlots.add(perRecipe);
        }
        var batch = new Batch();
        int rounds = 0;
        while (totalWork > 0) {
            if (++rounds > MAX_REPLAY_ROUNDS) return null;
            boolean progressed = false;
            for (var recipe : recipes) {
                var slots = touchedSlots.get(recipe.index());
                while (remainingWork[recipe.index()] > 0) {
                    for (int key : recipe.keys()) {
                        maskSeed(recipe, key, seedRequirements, inventory, seedReserve, maskedSeeds);
                    }
                    for (var allocation : slots) {
                        for (int key : allocation.keySet()) {
                            maskSeed(recipe, key, seedRequirements, inventory, seedReserve, maskedSeeds);
                        }
                    }
                    long run = recipe.slots().length == 0
                        ? recipe.runnable(inventory, remainingWork[recipe.index()])
                        : prepareBatch(recipe, slots, inventory, remainingWork[recipe.index()], batch);
                    // Reserved amounts go back before running, so they are only excluded while
                    // deciding how many crafts fit.
                    for (int key : maskedSeeds) {
                        inventory[key] += seedReserve[key];
                        seedReserve[key] = 0;
                    }
                    maskedSeeds.clear();
                    if (run <= 0) break;
                    if (recipe.slots().length == 0) {
                        recipe.run(inventory, minimum, run);
                    } else {
                        batch.run(inventory, minimum, run);
                        for (int i = 0; i < recipe.slots().length; i++) {
                            // Spends the chosen variant's allocated crafts.
                            slots[i].addTo(batch.variants[i], -run);
                        }
                    }
                    remainingWork[recipe.index()] -= run;
                    totalWork -= run;
                    progressed = true;
                    if (!step()) return null;
                }
            }
            if (!progressed) {
                if (missingNeed == null || ++borrows > MAX_BORROWS
                    || !borrowFor(touchedSlots, remainingWork, inventory, missingNeed)) return null;
            }
        }
        for (int i = 0; i < goals.length; i++) {
            // Unlike replayGreedy, an unmet goal here fails instead of being borrowed.
            if (inventory[i] < goals[i]) return null;
        }
        return minimum;
    }

    /**
     * Masks at most once per key during one sizing; reserve[key] stays nonzero until replay
     * restores it.
     */
    private void maskSeed(Recipe recipe, int key, CraftingSeedReservations requirements, long[] inventory,
        long[] reserve, IntArrayList changed) {
        if (reserve[key] != 0) return;
        var amount = requirements.reserved(recipe.pattern(), keys.get(key));
        if (amount > 0) {
            reserve[key] = amount;
            inventory[key] -= amount;
            changed.add(key);
        }
    }

    /**
     * Borrows for the first recipe with work left. For each slot it checks only the first
     * allocation entry with crafts left.
     */
    private boolean borrowFor(List<Int2LongLinkedOpenHashMap[]> touchedSlots, long[] remainingWork, long[] inventory,
        long[] missingNeed) {
        for (var recipe : recipes) {
            if (remainingWork[recipe.index()] <= 0) continue;
            boolean borrowed = false;
            for (int i = 0; i < recipe.keys().length; i++) {
                long needed = recipe.in()[i] - inventory[recipe.keys()[i]];
                if (needed > 0) {
                    borrow(recipe.keys()[i], needed, inventory, missingNeed);
                    borrowed = true;
                }
            }
            var allocations = touchedSlots.get(recipe.index());
            for (int i = 0; i < recipe.slots().length; i++) {
                var slot = recipe.slots()[i];
                for (var entry : allocations[i].int2LongEntrySet()) {
                    if (entry.getLongValue() <= 0) continue;
                    long needed = slot.amount - inventory[entry.getIntKey()];
                    if (needed > 0) {
                        borrow(entry.getIntKey(), needed, inventory, missingNeed);
                        borrowed = true;
                    }
                    break;
                }
            }
            if (borrowed) return true;
        }
        return false;
    }

    /**
     * Adds to the inventory and records the same amount as borrowed.
     */
    private static void borrow(int key, long amount, long[] inventory, long[] missingNeed) {
        inventory[key] = Math.addExact(inventory[key], amount);
        missingNeed[key] = Math.addExact(missingNeed[key], amount);
    }

    /**
     * For each slot, uses the first allocated variant that still has crafts and enough inventory,
     * and caps the run at that variant's remaining crafts.
     */
    private long prepareBatch(Recipe recipe, Int2LongLinkedOpenHashMap[] selections, long[] inventory, long wanted,
        Batch batch) {
        batch.reset(recipe);
        long run = wanted;
        for (int i = 0; i < recipe.slots().length; i++) {
            var slot = recipe.slots()[i];
            int variant = -1;
            for (var entry : selections[i].int2LongEntrySet()) {
                if (entry.getLongValue() > 0 && inventory[entry.getIntKey()] >= slot.amount) {
                    variant = entry.getIntKey();
                    run = Math.min(run, entry.getLongValue());
                    break;
                }
            }
            if (variant < 0) return 0;
            batch.variants[i] = variant;
            batch.add(variant, slot.amount, 0);
            int returned = remaining(slot, variant);
            if (returned >= 0) {
                // The chosen input's container comes back as an output.
                batch.add(returned, 0, slot.amount);
            }
        }
        return batch.runnable(inventory, run);
    }

    /**
     * Also pauses every PAUSE_INTERVAL steps. It returns false once the count exceeds MAX_STEPS.
     */
    private boolean step() throws InterruptedException {
        if (++steps % PAUSE_INTERVAL == 0) {
            calculation.handlePausing();
        }
        return steps <= MAX_STEPS;
    }

    /**
     * Turns counts back into a plan. Positive counts become pattern times, with slot allocations
     * grouped under each slot's first candidate. extra is split into used, up to stock, then
     * emitted, up to the source's emitted amounts, with the rest missing. Example: extra 50, stock
     * 20 and 10 emitted in the source give used 20, emitted 10 and missing 20. Keys never indexed
     * keep the source's used and missing amounts.
     */
    private CraftingPlan rebuild(CraftingPlan source, long[] times, long[] extra) {
        var patternTimes = new Object2LongLinkedOpenHashMap<IPatternDetails>();
        var inputAllocations = new Reference2ObjectLinkedOpenHashMap<IPatternDetails, Map<AEKey, KeyCounter>>();
        for (var recipe : recipes) {
            if (times[recipe.index()] <= 0) continue;
            patternTimes.put(recipe.pattern(), times[recipe.index()]);
            if (recipe.slots().length == 0) continue;
            var perGroup = new Object2ObjectOpenHashMap<AEKey, KeyCounter>();
            for (var slot : recipe.slots()) {
                var requested = perGroup.computeIfAbsent(keys.get(slot.fixed[0]), ignored -> KeyCounter.checked());
                for (var entry : slot.allocation.int2LongEntrySet()) {
                    if (entry.getLongValue() > 0) {
                        // The amount per variant is the slot amount times the crafts allocated to
                        // it.
                        requested.add(keys.get(entry.getIntKey()), Math.multiplyExact(
                            slot.amount,
                            entry.getLongValue()));
                    }
                }
            }
            inputAllocations.put(recipe.pattern(), perGroup);
        }

        var remaining = extra.clone();
        var used = KeyCounter.checked();
        for (int i = 0; i < remaining.length; i++) {
            long amount = Math.min(remaining[i], i < stock.length ? stock[i] : 0);
            if (amount > 0) {
                used.add(keys.get(i), amount);
                remaining[i] -= amount;
            }
        }
        source.usedItems().forEach((key, amount) -> {
            if (keyIndex.getInt(key) < 0) {
                used.add(key, amount);
            }
        });
        var emitted = take(source.emittedItems(), remaining);
        var missing = KeyCounter.checked();
        source.missingItems().forEach((key, amount) -> {
            if (keyIndex.getInt(key) < 0) {
                missing.add(key, amount);
            }
        });
        for (int i = 0; i < remaining.length; i++) {
            if (remaining[i] > 0) {
                missing.add(keys.get(i), remaining[i]);
            }
        }
        return source.withContents(used, emitted, missing, patternTimes, inputAllocations.isEmpty() ? null : inputAllocations);
    }

    /**
     * Takes from each indexed key at most its budget and lowers the budget by the same amount.
     * Keys outside the budget are kept whole.
     */
    private KeyCounter take(KeyCounter available, long[] budget) {
        var result = KeyCounter.checked();
        available.forEach((key, amount) -> {
            int index = keyIndex.getInt(key);
            if (index >= 0 && index < budget.length) {
                long picked = Math.min(amount, budget[index]);
                if (picked > 0) {
                    result.add(key, picked);
                    budget[index] -= picked;
                }
            } else {
                result.add(key, amount);
            }
        });
        return result;
    }

    /**
     * Rounds up for the positive values callers pass. Example: 70 and 16 give 5.
     */
    private static long ceilDiv(long value, long divisor) {
        long quotient = value / divisor;
        return value % divisor == 0 ? quotient : quotient + 1;
    }

    /**
     * An input with several candidates or on a substituting pattern. amount is per craft and fixed
     * holds the candidates' key indices. The maps cache returned keys, validity and crafts per
     * variant; pending holds crafts fill has added but not yet allocated.
     */
    private static final class Slot {

        private IPatternDetails.IInput input;
        private long amount;
        private int[] fixed;
        private boolean dynamic;
        private Object[] groupKeys;
        private Int2IntOpenHashMap remaining = new Int2IntOpenHashMap();
        private Int2BooleanOpenHashMap valid = new Int2BooleanOpenHashMap();
        private Int2LongLinkedOpenHashMap allocation = new Int2LongLinkedOpenHashMap();
        private long pending;

        Slot(IPatternDetails.IInput input, long amount, int[] fixed, boolean dynamic, Object[] groupKeys) {
            this.input = input;
            this.amount = amount;
            this.fixed = fixed;
            this.dynamic = dynamic;
            this.groupKeys = groupKeys;
            this.remaining.defaultReturnValue(UNKNOWN);
        }

        boolean isFixed(int variant) {
            for (int key : fixed) {
                if (key == variant) return true;
            }
            return false;
        }
    }

    /**
     * Reusable work area holding the combined inputs and outputs of one recipe operation
     * together with the variant chosen for each slot.
     */
    private static final class Batch {

        /**
         * The parallel arrays start at 8 entries and double when full.
         */
        private int[] keys = new int[8];
        private long[] in = new long[8];
        private long[] out = new long[8];
        private int size;
        private int[] variants = new int[0];

        /**
         * Seeds the batch with the recipe's fixed keys; slot variants are added after this.
         */
        void reset(Recipe recipe) {
            size = 0;
            if (variants.length < recipe.slots().length) {
                variants = new int[recipe.slots().length];
            }
            for (int i = 0; i < recipe.keys().length; i++) {
                add(recipe.keys()[i], recipe.in()[i], recipe.out()[i]);
            }
        }

        /**
         * Merges amounts into an existing entry for the key, so a key shared by a fixed input and
         * a slot forms one line.
         */
        void add(int key, long input, long output) {
            for (int i = 0; i < size; i++) {
                if (keys[i] == key) {
                    in[i] = Math.addExact(in[i], input);
                    out[i] = Math.addExact(out[i], output);
                    return;
                }
            }
            if (size == keys.length) {
                keys = Arrays.copyOf(keys, size * 2);
                in = Arrays.copyOf(in, size * 2);
                out = Arrays.copyOf(out, size * 2);
            }
            keys[size] = key;
            in[size] = input;
            out[size] = output;
            size++;
        }

        long inputOf(int key) {
            for (int i = 0; i < size; i++) {
                if (keys[i] == key) return in[i];
            }
            return 0;
        }

        long runnable(long[] inventory, long wanted) {
            return Recipe.runnable(keys, in, out, size, inventory, wanted);
        }

        void run(long[] inventory, long[] minimum, long crafts) {
            Recipe.run(keys, in, out, size, inventory, minimum, crafts);
        }
    }

    /**
     * index is the position in recipes. keys, in and out are parallel per key, and out minus in is
     * the net change per craft.
     */
    private record Recipe(IPatternDetails pattern, int index, long limit, int[] keys, long[] in, long[] out,
        Slot[] slots) {

        /**
         * Returns null for an input with no candidates, a non-positive multiplier or amount,
         * candidates with differing amounts, or an output with a non-positive amount.
         */
        @Nullable
        static Recipe of(IPatternDetails pattern, long limit, CraftingPlanCompactor compactor) {
            boolean dynamic = pattern.canSubstitute();
            var in = new AEKey2LongMap.CheckedOpenHashMap();
            var out = new AEKey2LongMap.CheckedOpenHashMap();
            var slots = new ObjectArrayList<Slot>();
            for (var input : pattern.getInputs()) {
                var candidates = input.possibleInputs();
                if (candidates.length == 0 || input.getMultiplier() <= 0) return null;

                long required = Math.multiplyExact(candidates[0].amount(), input.getMultiplier());
                for (var candidate : candidates) {
                    if (candidate.amount() != candidates[0].amount()) return null;
                }
                if (required <= 0) return null;
                // A single candidate on a non-substituting pattern becomes a fixed input, with any
                // remaining container as a fixed output. Every other input becomes a slot.
                if (candidates.length == 1 && !dynamic) {
                    var key = candidates[0].what();
                    in.addTo(key, required);
                    var remaining = input.getRemainingKey(key);
                    if (remaining != null) {
                        out.addTo(remaining, required);
                    }
                } else {
                    int[] fixed = new int[candidates.length];
                    var groups = new Object[candidates.length];
                    for (int i = 0; i < candidates.length; i++) {
                        fixed[i] = compactor.indexOf(candidates[i].what());
                        groups[i] = candidates[i].what().getPrimaryKey();
                    }
                    slots.add(new Slot(input, required, fixed, dynamic, groups));
                }
            }
            for (var output : pattern.getOutputs()) {
                if (output.amount() <= 0) return null;
                out.addTo(output.what(), output.amount());
            }
            // Keys are listed inputs first, then outputs that are not also inputs.
            List<AEKey> keyList = new ObjectArrayList<>(in.keySet());
            for (var key : out.keySet()) {
                if (!in.containsKey(key)) {
                    keyList.add(key);
                }
            }
            int[] recipeKeys = new int[keyList.size()];
            long[] recipeIn = new long[keyList.size()];
            long[] recipeOut = new long[keyList.size()];
            for (int i = 0; i < recipeKeys.length; i++) {
                var key = keyList.get(i);
                recipeKeys[i] = compactor.indexOf(key);
                recipeIn[i] = in.getLong(key);
                recipeOut[i] = out.getLong(key);
            }
            var result = new Recipe(
                pattern,
                compactor.recipes.size(),
                limit,
                recipeKeys,
                recipeIn,
                recipeOut,
                slots.toArray(new Slot[0]));
            // A recipe counts as a producer only where it yields more than it consumes, so a
            // container that comes back in the same amount does not register.
            for (int i = 0; i < recipeKeys.length; i++) {
                if (recipeOut[i] > recipeIn[i]) {
                    compactor.producers.get(recipeKeys[i]).add(result);
                }
            }
            return result;
        }

        /**
         * The first key with a net gain, falling back to the first key, or to 0 for a recipe with
         * no keys.
         */
        int firstOutput() {
            for (int i = 0; i < keys.length; i++) {
                if (out[i] > in[i]) return keys[i];
            }
            return keys.length == 0 ? 0 : keys[0];
        }

        /**
         * True when the pattern's first listed output is the given key.
         */
        boolean makesFirst(AEKey key) {
            var outputs = pattern.getOutputs();
            return !outputs.isEmpty() && J_U_List.getFirst(outputs)
                .what()
                .equals(key);
        }

        long net(int key) {
            for (int i = 0; i < keys.length; i++) {
                if (keys[i] == key) return out[i] - in[i];
            }
            return 0;
        }

        /**
         * Negative times undo crafts, which trim relies on.
         */
        void apply(long[] balance, long times) {
            for (int i = 0; i < keys.length; i++) {
                long change = Math.multiplyExact(out[i] - in[i], times);
                balance[keys[i]] = Math.addExact(balance[keys[i]], change);
            }
        }

        long runnable(long[] inventory, long wanted) {
            return runnable(keys, in, out, keys.length, inventory, wanted);
        }

        void run(long[] inventory, long[] minimum, long run) {
            run(keys, in, out, keys.length, inventory, minimum, run);
        }

        /** A return is simultaneously spent by the operation and reinserted by it. */
        static long runnable(int[] keys, long[] in, long[] out, int size, long[] inventory, long wanted) {
            // For a key with a net loss, the first craft needs in and each further craft needs net
            // more. Example: amount 10, in 4 and out 1 give (10 - 4) / 3 + 1 = 3 crafts.
            long run = wanted;
            for (int i = 0; i < size && run > 0; i++) {
                if (in[i] == 0) continue;
                long amount = inventory[keys[i]];
                if (amount < in[i]) return 0;
                long net = in[i] - out[i];
                if (net > 0) {
                    run = Math.min(run, (amount - in[i]) / net + 1);
                }
            }
            return run;
        }

        /** Record the true low point: all inputs are consumed first, returns re-enter later. */
        static void run(int[] keys, long[] in, long[] out, int size, long[] inventory, long[] minimum, long run) {
            for (int i = 0; i < size; i++) {
                int key = keys[i];
                if (in[i] > 0) {
                    long net = Math.max(0, in[i] - out[i]);
                    // Example: inventory 10 with in 4, out 1 and 3 crafts gives a low point of 10
                    // - 4 - 3 * 2 = 0.
                    long atLeast = inventory[key] - in[i] - Math.multiplyExact(net, run - 1);
                    minimum[key] = Math.min(minimum[key], atLeast);
                }
                inventory[key] = Math.addExact(inventory[key], Math.multiplyExact(out[i] - in[i], run));
            }
        }
    }
}
