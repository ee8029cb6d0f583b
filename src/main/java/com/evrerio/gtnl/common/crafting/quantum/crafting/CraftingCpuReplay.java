/*
 * Simulates running a craft plan one craft at a time against a predicted stock map. It answers
 * three questions: whether the plan finishes, what peak stock it needs, and which inputs are
 * short. The constructor seeds the inventory from the plan's used, emitted and missing items plus
 * any extra stock. It makes one task per pattern with its planned craft count, and groups every
 * reachable key by primary key so inputs can match alternative keys. Each pass of run tries one
 * craft of every unfinished task, taking inputs through takeOnce and committing them through
 * apply; repeating exact passes and single-choice cycle crafts are then scaled in bulk. The take
 * buffers, per-pass maps and candidate cache are shared fields, so each take must be applied
 * before the next begins, and results reach the plan through recordAllocations only after a
 * successful replay.
 */
package com.evrerio.gtnl.common.crafting.quantum.crafting;

import com.gtnllib.utils.LongMath;
import com.evrerio.gtnl.common.crafting.quantum.api.crafting.IPatternDetails;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey2LongMap;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.GenericStack;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.KeyAmounts;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.KeyCounter;
import com.evrerio.gtnl.common.crafting.quantum.core.localization.PlayerMessages;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.Map;
import java.util.function.ObjLongConsumer;

import net.minecraft.world.World;

import org.jetbrains.annotations.Nullable;

/**
 * Replays a craft plan over predicted stock to prove that it can execute or to determine the
 * exact deterministic stock shortages that must be imported before re-solving.
 */
public final class CraftingCpuReplay {

    /**
     * Upper bound on passes in run; reaching it sets passLimitReached and counts as failure.
     */
    private static final int MAX_PASSES = 1_000_000;
    /**
     * Number of replays lacking will try, each with more extra stock, before giving up.
     */
    private static final int MAX_SHORTAGE_ATTEMPTS = 1024;

    private final World level;
    private final CraftingCalculation calculation;
    /**
     * Predicted stock, updated in place by every take, output and returned container.
     */
    private final AEKey2LongMap inventory = new AEKey2LongMap.CheckedOpenHashMap();
    /**
     * Unfinished tasks in replay order, compacted after each pass.
     */
    private final ObjectArrayList<Task> tasks;
    /**
     * Expanded candidate list per input, keyed by object identity; cleared whenever index adds a
     * new key, since a new key can become a valid alternative.
     */
    private final Reference2ObjectOpenHashMap<IPatternDetails.IInput, ObjectArrayList<GenericStack>> candidates = new Reference2ObjectOpenHashMap<>();
    /**
     * Net change of each key during the current pass, compared with the previous pass to detect a
     * repeating pass.
     */
    private AEKey2LongMap passDelta;
    /**
     * Gross amount of each key taken during the current pass, left out of the spare stock when
     * sizing a bulk repeat.
     */
    private AEKey2LongMap passTaken;
    private final CraftingSeedReservations seeds;
    /**
     * Container remainders returned per pattern over the whole replay, handed to the plan by
     * recordAllocations.
     */
    private final java.util.Map<IPatternDetails, KeyCounter> remainderAllocations = new Object2ObjectOpenHashMap<>();
    /**
     * Reusable buffers for one take, holding the keys consumed and the containers returned;
     * shortages reuses the key buffer too.
     */
    private AEKey2LongMap takenKeys;
    private AEKey2LongMap takenContainers;
    /**
     * Every known key grouped by its primary key, the pool from which candidates draws
     * alternatives.
     */
    private final Object2ObjectOpenHashMap<Object, ObjectArrayList<AEKey>> keysByGroup = new Object2ObjectOpenHashMap<>();
    private Taken taken;
    /**
     * Largest seed reservation seen this pass for each taken key, kept out of the spare stock in
     * repeatPass.
     */
    private AEKey2LongMap passReserve;
    /**
     * Scratch map holding one craft's net change in repeatIndependentCycle.
     */
    private AEKey2LongMap batchDelta;
    /**
     * Actual consumption per pattern, created lazily; it holds only patterns that had at least one
     * take not matching the encoded first choice.
     */
    private Object2ObjectOpenHashMap<IPatternDetails, KeyCounter> inputAllocations;
    /**
     * Set at the start of run when every input of every task has exactly one candidate; only then
     * may repeatIndependentCycle batch crafts.
     */
    private boolean independentCycleBatches;
    /**
     * Peak amount of each key needed from the starting stock, tracked only while initialInventory
     * is set.
     */
    private final KeyCounter required = KeyCounter.checked();
    /**
     * Per-pass peak need of each key beyond what the pass had already produced, scaled when
     * repeatPass repeats the pass.
     */
    private final KeyCounter passRequired = KeyCounter.checked();
    /**
     * Snapshot of the stock at the start of run; its presence switches on required-stock tracking
     * in require and applyTaken.
     */
    private AEKey2LongMap initialInventory;
    /**
     * Set when run stopped at MAX_PASSES rather than finishing or stalling.
     */
    private boolean passLimitReached;

    private CraftingCpuReplay(CraftingCalculation calculation, CraftingPlan plan, KeyCounter extra) {
        this.calculation = calculation;
        level = calculation.getLevel();

        // Every stock source the plan counts as available is pooled into one map; addTo sums a key
        // that appears in more than one source.
        ObjLongConsumer<AEKey> addToInventory = inventory::addTo;
        plan.usedItems().forEach(addToInventory);
        plan.emittedItems().forEach(addToInventory);
        plan.missingItems().forEach(addToInventory);
        extra.forEach(addToInventory);

        // One task per pattern, with its planned number of crafts as the remaining count.
        var taskMap = new Object2ObjectOpenHashMap<IPatternDetails, Task>();
        for (var entry : plan.patternTimes().object2LongEntrySet()) {
            taskMap.put(
                    entry.getKey(),
                    new Task(entry.getKey(), entry.getLongValue()));
        }
        tasks = new ObjectArrayList<>(taskMap.values());
        // Seed reservations read each pattern's live remaining count through taskMap, so they
        // follow the tasks as they count down.
        seeds = new CraftingSeedReservations(
                taskMap.keySet(),
                pattern -> taskMap.get(pattern).remaining);
        // Every key that can appear during the replay is indexed up front so candidates can offer
        // alternatives from the start: stock, outputs, possible inputs and returned containers.
        for (var key : inventory.keySet()) {
            index(key);
        }

        for (int i = 0; i < tasks.size(); i++) {
            var task = tasks.get(i);
            for (int outputIndex = 0; outputIndex < task.outputs.size(); outputIndex++) {
                var output = task.outputs.get(outputIndex);
                index(output.what());
            }
            for (var input : task.inputs) {
                for (var possible : input.possibleInputs()) {
                    index(possible.what());
                    var container = input.getRemainingKey(possible.what());
                    if (container != null) {
                        index(container);
                    }
                }
            }
        }
    }

    /** Returns whether the complete craft can finish with the provided stock. */
    static boolean runs(CraftingPlan plan, CraftingCalculation calculation) throws InterruptedException {
        calculation.handlePausing();
        var replay = new CraftingCpuReplay(calculation, plan, KeyCounter.checked());
        // When order cannot matter, summing each task's net effect once decides the answer without
        // a step-by-step replay.
        if (replay.orderFree()) {
            return replay.balances(plan);
        }
        // Otherwise the replay must finish every task and still end holding the final output
        // amount.
        boolean runs = replay.run() && replay.coversOutput(plan);
        if (runs) {
            replay.recordAllocations(plan);
        }
        return runs;
    }

    /** Returns the exact peak stock required to execute the craft, or null if it cannot run. */
    static @Nullable KeyCounter requiredStock(CraftingPlan plan, CraftingCalculation calculation)
            throws InterruptedException {
        calculation.handlePausing();
        var replay = new CraftingCpuReplay(calculation, plan, KeyCounter.checked());
        // run(true) snapshots the starting stock so require records the peak amount of each key;
        // that counter is the result.
        if (replay.run(true) && replay.coversOutput(plan)) {
            replay.recordAllocations(plan);
            return replay.required;
        }
        return null;
    }

    /** Returns exact stock-limited inputs; throws for recipe stalls that no purchase can resolve. */
    static KeyCounter lacking(CraftingPlan plan, CraftingCalculation calculation)
            throws InterruptedException {
        // Extra stock accumulates across attempts; each attempt replays from scratch with the
        // plan's stock plus everything added so far.
        var extra = KeyCounter.checked();
        for (int attempt = 0; attempt < MAX_SHORTAGE_ATTEMPTS; ++attempt) {
            calculation.handlePausing();
            var replay = new CraftingCpuReplay(calculation, plan, extra);
            if (replay.run()) {
                GenericStack output = plan.finalOutput();
                // Example: a final output of 64 with 40 left after the replay gives 24, which is
                // added as extra before replaying.
                long shortOfOutput = output.amount() - replay.inventory.getLong(output.what());
                if (shortOfOutput <= 0) {
                    replay.recordAllocations(plan);
                    return extra;
                }
                extra.add(output.what(), shortOfOutput);
                continue;
            }
            // A replay cut off by the pass limit has no meaningful shortage, so it fails outright.
            if (replay.passLimitReached) {
                throw CraftingCalculationFailure.withDetails(
                        PlayerMessages.CraftingReplayLimit,
                        plan.finalOutput().what().toString(),
                        Long.toString(plan.finalOutput().amount()),
                        Integer.toString(MAX_PASSES));
            }

            var shortages = replay.shortages();
            // With no shortage reported, no amount of extra stock helps, so the first unfinished
            // task is named in a stall failure.
            if (shortages.isEmpty()) {
                Task pending = replay.tasks.stream()
                        .filter(task -> task.remaining > 0)
                        .findFirst()
                        .orElseThrow();
                throw CraftingCalculationFailure.withDetails(
                        PlayerMessages.CraftingRecipeStalled,
                        plan.finalOutput().what().toString(),
                        Long.toString(plan.finalOutput().amount()),
                        pending.pattern.getPrimaryOutput().what().toString(),
                        Long.toString(pending.remaining));
            }
            extra.addAll(shortages);
        }
        // Attempts ran out without the replay covering the final output.
        throw CraftingCalculationFailure.withDetails(
                PlayerMessages.CraftingShortageResolutionLimit,
                plan.finalOutput().what().toString(),
                Long.toString(plan.finalOutput().amount()),
                Integer.toString(MAX_SHORTAGE_ATTEMPTS));
    }

    /**
     * True when the replay's final stock holds at least the plan's final output amount.
     */
    private boolean coversOutput(CraftingPlan plan) {
        GenericStack output = plan.finalOutput();
        return inventory.getLong(output.what()) >= output.amount();
    }

    /**
     * Records crafts as if each input used its first, encoded key: crafts times multiplier times
     * that key's amount, so 5 crafts with multiplier 2 and amount 3 add 30. Zero or negative
     * crafts add nothing.
     */
    private static void addEncodedInputs(Task task, KeyCounter consumed, long crafts) {
        if (crafts <= 0) {
            return;
        }
        for (var input : task.inputs) {
            var possible = input.possibleInputs();
            if (possible.length != 0) {
                consumed.add(
                        possible[0].what(),
                        KeyAmounts.multiply(
                                possible[0].what(),
                                crafts,
                                KeyAmounts.multiply(possible[0].what(), input.getMultiplier(), possible[0].amount())));
            }
        }
    }

    /**
     * Hands the plan the input allocations (an empty map when every take matched the encoded
     * inputs) and the container remainders. The peak required stock is passed only when starting
     * stock was tracked.
     */
    private void recordAllocations(CraftingPlan plan) {
        if (plan instanceof CraftingPlan concrete) {
            concrete.recordInputAllocations(inputAllocations == null ? Map.of() : inputAllocations);
            concrete.recordRemainderAllocations(remainderAllocations);
            if (initialInventory != null) {
                concrete.recordRequiredItems(required);
            }
        }
    }

    /**
     * Adds the key to its primary-key group once; a new key clears the candidate cache because
     * cached lists may lack it, while a duplicate leaves the cache intact.
     */
    private void index(AEKey key) {
        var group = keysByGroup.computeIfAbsent(key.getPrimaryKey(), g -> new ObjectArrayList<>(1));
        if (!group.contains(key)) {
            group.add(key);
            candidates.clear();
        }
    }

    /**
     * Net-effect check that scales each task's inputs (first possible key) and outputs by its
     * remaining crafts. It fails on any negative key or a short final output.
     */
    private boolean balances(CraftingPlan plan) {
        // This path is unreachable when any pattern has a substitution or container-returning
        // input, so the replay balance is exactly the external consumption accepted by `runs`.
        var balance = inventory;
        for (int i = 0; i < tasks.size(); i++) {
            var task = tasks.get(i);
            long times = task.remaining;
            for (var input : task.inputs) {
                var possible = input.possibleInputs();
                if (possible.length != 0) {
                    int keyIndex = 0;
                    // Example: 4 crafts of an input with amount 2 and multiplier 3 subtract 24.
                    balance.addTo(
                            possible[keyIndex].what(),
                            -KeyAmounts.multiply(
                                    possible[keyIndex].what(),
                                    KeyAmounts.multiply(
                                            possible[keyIndex].what(),
                                            possible[keyIndex].amount(),
                                            input.getMultiplier()),
                                    times));
                }
            }
            for (int outputIndex = 0; outputIndex < task.outputs.size(); outputIndex++) {
                var output = task.outputs.get(outputIndex);
                balance.addTo(output.what(), KeyAmounts.multiply(output.what(), output.amount(), times));
            }
        }
        var values = balance.values().iterator();
        while (values.hasNext()) {
            if (values.nextLong() < 0) {
                return false;
            }
        }

        GenericStack output = plan.finalOutput();
        return balance.getLong(output.what()) >= output.amount();
    }

    /**
     * True only with no cycles, no substituting pattern, at most one possible key and one
     * candidate per input, and no container-returning input; then crafting order cannot change the
     * outcome.
     */
    private boolean orderFree() {
        if (seeds.hasCycles()) {
            return false;
        }

        for (int i = 0; i < tasks.size(); i++) {
            var task = tasks.get(i);
            if (task.pattern.canSubstitute()) {
                return false;
            }
            for (var input : task.inputs) {
                var possible = input.possibleInputs();
                if (possible.length > 1 || candidates(input).size() > 1) {
                    return false;
                }
                if (possible.length == 1 && input.getRemainingKey(possible[0].what()) != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Plain replay; required stock is still tracked when some task returns containers.
     */
    private boolean run() throws InterruptedException {
        return run(false);
    }

    /**
     * Replays passes until every task finishes (true), a pass crafts nothing while a task still
     * waits (false), or MAX_PASSES is hit (false, with passLimitReached set).
     */
    private boolean run(boolean recordRequiredStock) throws InterruptedException {
        independentCycleBatches = fixedInputChoices();
        // The snapshot enables require tracking; it is taken when asked for and whenever a task
        // returns containers, and recordAllocations reports required stock only then.
        if (recordRequiredStock || tasks.stream().anyMatch(Task::returnsContainers)) {
            initialInventory = new AEKey2LongMap.CheckedOpenHashMap();
            initialInventory.putAll(inventory);
        }
        passDelta = new AEKey2LongMap.CheckedOpenHashMap(tasks.size());
        passTaken = new AEKey2LongMap.CheckedOpenHashMap(tasks.size());
        passReserve = new AEKey2LongMap.CheckedOpenHashMap();
        batchDelta = new AEKey2LongMap.CheckedOpenHashMap();
        takenKeys = new AEKey2LongMap.CheckedOpenHashMap(4);
        takenContainers = new AEKey2LongMap.CheckedOpenHashMap(1);
        // Each take is applied before the next one clears the buffers, so execution can reuse one buffer.
        taken = new Taken(takenKeys, takenContainers);
        // crafted and previousCrafted hold the tasks crafted this pass and last pass in order, to
        // spot a pass that repeats exactly.
        var crafted = new ObjectArrayList<Task>(tasks.size());
        var previousCrafted = new ObjectArrayList<Task>(tasks.size());
        var previousDelta = new AEKey2LongMap.CheckedOpenHashMap(tasks.size());
        var idle = new ObjectArrayList<Task>();

        for (int pass = 0; pass < MAX_PASSES; pass++) {
            crafted.clear();
            idle.clear();
            passDelta.clear();
            passTaken.clear();
            passReserve.clear();
            passRequired.clear();
            boolean exact = true;
            for (int taskIndex = 0; taskIndex < tasks.size(); taskIndex++) {
                calculation.handlePausing();
                var task = tasks.get(taskIndex);
                // Finished tasks are skipped here and leave the list at the end of the pass.
                if (task.remaining <= 0) {
                    continue;
                }
                // takeOnce returns the shared buffer, so it is applied right away, before the next
                // task's take overwrites it.
                var taken = takeOnce(task);
                if (taken == null) {
                    idle.add(task);
                    continue;
                }
                apply(task, taken);
                task.remaining--;
                crafted.add(task);
                // The cycle batch is tried only after an exact take, and remaining was already
                // decremented so it covers later crafts. A batch changes passDelta in bulk, so the
                // pass is marked inexact and repeatPass will not scale it again.
                exact &= taken.exact && !repeatIndependentCycle(task, taken);
            }

            // No task could craft: success only when no unfinished task was waiting.
            if (crafted.isEmpty()) {
                return idle.isEmpty();
            }

            // An exact pass identical to the previous one is repeated in bulk while it stays affordable.
            if (exact && crafted.equals(previousCrafted) && passDelta.equals(previousDelta)) {
                repeatPass(crafted, idle);
            }
            // The remembered delta is this pass's own change, even after a bulk repeat.
            previousCrafted.clear();
            previousCrafted.addAll(crafted);
            previousDelta.clear();
            previousDelta.putAll(passDelta);

            // Compacts the task list in place, keeping order, so finished tasks are not visited
            // again.
            int remaining = 0;
            for (int i = 0; i < tasks.size(); i++) {
                var task = tasks.get(i);
                if (task.remaining > 0) {
                    tasks.set(remaining++, task);
                }
            }
            tasks.size(remaining);
        }
        passLimitReached = true;
        return false;
    }

    /**
     * Runs the rest of a task's crafts in one batch after a single exact take, scaling that take's
     * net change by the number of affordable repeats. Returns whether it batched.
     */
    private boolean repeatIndependentCycle(Task task, Taken taken) {
        if (!independentCycleBatches || !taken.exact || task.remaining <= 0) {
            return false;
        }
        // Batching is only safe when every input has a single candidate.
        for (var input : task.inputs) {
            if (candidates(input).size() != 1) {
                return false;
            }
        }

        // Net change of one craft: inputs taken, containers returned and outputs produced.
        var delta = batchDelta;
        delta.clear();
        taken.keys.forEachEntry((key, amount) -> delta.addTo(key, -amount));
        taken.containers.forEachEntry(delta::addTo);
        for (var output : task.outputs) {
            delta.addTo(output.what(), output.amount());
        }
        // Only a single-pattern cycle may repeat with a net loss.
        if (!seeds.isSinglePatternCycle(task.pattern)) {
            for (long change : delta.values()) {
                if (change < 0) {
                    return false;
                }
            }
        }

        // task.remaining already excludes the craft just applied, and inventory already reflects
        // it.
        long repeats = task.remaining;
        for (var entry : taken.keys.object2LongEntrySet()) {
            var key = entry.getKey();
            // Available stock here leaves out the seed amount reserved against this pattern.
            long available = inventory.getLong(key) - seeds.reserved(task.pattern, key);
            long required = entry.getLongValue();
            if (available < required) {
                return false;
            }
            // Example: 10 available, 4 needed per craft and a net loss of 3 give (10 - 4) / 3 + 1
            // = 3 batches; 10, 7 and 4 each cover the take, leaving 1.
            long loss = -delta.getLong(key);
            if (loss > 0) {
                // Every batch, including the last one, must stay affordable.
                repeats = Math.min(repeats, (available - required) / loss + 1);
            }
        }
        if (repeats <= 0) {
            return false;
        }
        // The peak need for each key is one take plus the net loss of every earlier batch.
        for (var entry : taken.keys.object2LongEntrySet()) {
            long need = KeyAmounts.add(
                    entry.getKey(),
                    entry.getLongValue(),
                    KeyAmounts.multiply(
                            entry.getKey(),
                            Math.max(0, -delta.getLong(entry.getKey())),
                            repeats - 1));
            require(entry.getKey(), need);
        }
        // The batched change also goes into passDelta, so this pass's delta covers more than one
        // craft of the task.
        for (var entry : delta.object2LongEntrySet()) {
            long change = KeyAmounts.multiply(entry.getKey(), entry.getLongValue(), repeats);
            inventory.addTo(entry.getKey(), change);
            passDelta.addTo(entry.getKey(), change);
        }
        // Remainder and consumption records are scaled by the same count so allocations match the
        // batched crafts.
        task.remaining -= repeats;
        repeatRemainders(task, repeats);
        if (task.consumed != null) {
            addEncodedInputs(task, task.consumed, repeats);
        }
        return true;
    }

    /**
     * True when every input of every task has exactly one candidate; an input with no possible
     * inputs has none, which makes this false.
     */
    private boolean fixedInputChoices() {
        for (var task : tasks) {
            for (var input : task.inputs) {
                if (candidates(input).size() != 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Repeats the just-finished pass in bulk as many extra times as stock allows without changing
     * which tasks can run. It then applies the scaled delta to inventory and to the task counts.
     */
    private void repeatPass(ObjectArrayList<Task> crafted, ObjectArrayList<Task> idle) {
        // takeOnce here overwrites the shared take buffers, which is harmless because every
        // crafted take is already applied.
        for (int patternIndex = 0; patternIndex < idle.size(); patternIndex++) {
            var task = idle.get(patternIndex);
            if (takeOnce(task) != null) {
                // An idle task that can run now changes the next pass, so it is not repeated.
                return;
            }
        }

        // No crafted task may repeat past its remaining crafts.
        long repeats = Long.MAX_VALUE;
        for (int patternIndex = 0; patternIndex < crafted.size(); patternIndex++) {
            repeats = Math.min(repeats, crafted.get(patternIndex).remaining);
        }
        for (var entry : passDelta.object2LongEntrySet()) {
            long delta = entry.getLongValue();
            if (delta >= 0) {
                continue;
            }
            // Spare stock leaves out what this pass took and what seeds reserve; for example,
            // spare 10 and a pass loss of 3 allow 3 repeats.
            long spare = inventory.getLong(entry.getKey())
                    - passTaken.getLong(entry.getKey())
                    - passReserve.getLong(entry.getKey());
            repeats = Math.min(repeats, spare < 0 ? 0 : spare / -delta);
        }
        // Further bounds keep each idle task blocked.
        for (int patternIndex = 0; patternIndex < idle.size(); patternIndex++) {
            var task = idle.get(patternIndex);
            for (var input : task.inputs) {
                var possible = input.possibleInputs();
                if (possible.length == 0) {
                    continue;
                }
                long held = 0;
                long gained = 0;
                var options = candidates(input);
                for (int candidateIndex = 0; candidateIndex < options.size(); candidateIndex++) {
                    var candidate = options.get(candidateIndex);
                    held = LongMath.saturatedAdd(
                            held,
                            Math.max(0, inventory.getLong(candidate.what()) - seeds.reserved(task.pattern, candidate.what())));
                    gained = LongMath.saturatedAdd(gained, Math.max(0, passDelta.getLong(candidate.what())));
                }
                // Amount of the first possible key the input asks for per craft.
                long need = KeyAmounts.multiply(possible[0].what(), possible[0].amount(), input.getMultiplier());
                // Example: need 8, held 2 and a gain of 2 per pass give (8 - 1 - 2) / 2 = 2
                // repeats, reaching 6, still short.
                if (gained > 0 && held < need) {
                    // A repeated gain must not make a blocked consumer become available.
                    repeats = Math.min(repeats, (need - 1 - held) / gained);
                }
            }
        }
        // Zero means no repeat fits, and Long.MAX_VALUE means no bound was found, so nothing is
        // repeated.
        if (repeats <= 0 || repeats == Long.MAX_VALUE) {
            return;
        }
        // The peak need for the repeated passes is this pass's peak plus the net loss of every
        // earlier repeat.
        for (var entry : passRequired) {
            long need = KeyAmounts.add(
                    entry.getKey(),
                    entry.getLongValue(),
                    KeyAmounts.multiply(
                            entry.getKey(),
                            Math.max(0, -passDelta.getLong(entry.getKey())),
                            repeats - 1));
            require(entry.getKey(), need);
        }
        for (int patternIndex = 0; patternIndex < crafted.size(); patternIndex++) {
            var task = crafted.get(patternIndex);
            task.remaining -= repeats;
            repeatRemainders(task, repeats);
            if (task.consumed != null) {
                addEncodedInputs(task, task.consumed, repeats);
            }
        }
        // Only inventory is scaled; passDelta stays the single-pass change compared against the
        // next pass.
        for (var entry : passDelta.object2LongEntrySet()) {
            inventory.addTo(
                    entry.getKey(),
                    KeyAmounts.multiply(entry.getKey(), entry.getLongValue(), repeats));
        }
    }

    /**
     * Commits a take in one step. It records returned containers, tracks actual consumption once a
     * take leaves the encoded inputs, updates reservations, subtracts inputs, and adds containers
     * and outputs.
     */
    private void apply(Task task, Taken taken) {
        if (!taken.containers.isEmpty()) {
            var returned = remainderAllocations.computeIfAbsent(task.pattern, p -> KeyCounter.checked());
            taken.containers.forEachEntry(returned::add);
            // lastReturns keeps only the latest take's containers so repeatRemainders can multiply
            // them for bulk repeats.
            if (task.lastReturns == null) {
                task.lastReturns = KeyCounter.checked();
            }
            task.lastReturns.clear();
            taken.containers.forEachEntry(task.lastReturns::add);
        } else if (task.lastReturns != null) {
            task.lastReturns.clear();
        }

        // The first inexact take starts a consumption record back-filled with encoded inputs for
        // earlier crafts; remaining is not yet decremented, so total - remaining counts only
        // those.
        if (!taken.exact && task.consumed == null) {
            task.consumed = KeyCounter.checked();
            addEncodedInputs(task, task.consumed, task.total - task.remaining);
            if (inputAllocations == null) {
                inputAllocations = new Object2ObjectOpenHashMap<>();
            }
            inputAllocations.put(task.pattern, task.consumed);
        }
        if (task.consumed != null) {
            taken.keys.forEachEntry(task.consumed::add);
        }
        // passReserve keeps the largest seed reservation for each taken key this pass.
        taken.keys.forEachEntry((key, amount) -> passReserve.put(
                key,
                Math.max(passReserve.getLong(key), seeds.reserved(task.pattern, key))));
        taken.keys.forEachEntry(this::applyTaken);
        taken.containers.forEachEntry(this::applyContainer);

        for (int i = 0; i < task.outputs.size(); i++) {
            var output = task.outputs.get(i);
            inventory.addTo(output.what(), output.amount());
            passDelta.addTo(output.what(), output.amount());
        }
    }

    /**
     * Multiplies the latest take's returned containers by the repeat count into the pattern's
     * remainder total; apply created that entry when it filled lastReturns.
     */
    private void repeatRemainders(Task task, long repeats) {
        if (task.lastReturns == null || task.lastReturns.isEmpty()) {
            return;
        }
        var returned = remainderAllocations.get(task.pattern);
        task.lastReturns.forEach(
                (key, count) -> returned.add(key, KeyAmounts.multiply(key, count, repeats)));
    }

    /**
     * Subtracts one take of a key from stock and this pass's change, and adds it to the pass's
     * gross taken amount.
     */
    private void applyTaken(AEKey key, long amount) {
        // require runs before inventory is lowered because it measures the drop from the starting
        // stock plus this amount. For passRequired, taking 5 after the pass gained 2 records 3.
        require(key, amount);
        if (initialInventory != null) {
            // Track the most stock this pass needed beyond what it had produced so far.
            passRequired.set(
                    key,
                    Math.max(
                            passRequired.get(key),
                            KeyAmounts.subtract(key, amount, passDelta.getLong(key))));
        }
        inventory.addTo(key, -amount);
        passDelta.addTo(key, -amount);
        passTaken.addTo(key, amount);
    }

    /**
     * Raises the key's peak requirement to the starting stock needed to cover this take: amount
     * plus the net drop since the snapshot. Example: snapshot 10, current 4 and a take of 3 give 3
     * + 6 = 9.
     */
    private void require(AEKey key, long amount) {
        if (initialInventory == null) {
            return;
        }
        long fromInitial = KeyAmounts.add(
                key,
                amount,
                KeyAmounts.subtract(
                        key,
                        initialInventory.getLong(key),
                        inventory.getLong(key)));
        required.set(key, Math.max(required.get(key), fromInitial));
    }

    /**
     * Indexing first lets a container key new to the replay become a candidate for later inputs.
     */
    private void applyContainer(AEKey key, long amount) {
        index(key);
        inventory.addTo(key, amount);
        passDelta.addTo(key, amount);
    }

    /**
     * Gathers one craft's inputs, filling each input's multiplier count of templates from its
     * candidates in order. Returns null if any input falls short, else the shared Taken buffer,
     * valid only until the next takeOnce or shortages call.
     */
    private @Nullable Taken takeOnce(Task task) {
        var pattern = task.pattern;
        var keys = takenKeys;
        var containers = takenContainers;
        keys.clear();
        containers.clear();
        var inputs = task.inputs;
        boolean exact = true;
        for (var input : inputs) {
            if (input.possibleInputs().length == 0) {
                continue;
            }
            long need = input.getMultiplier();
            var first = input.possibleInputs()[0].what();
            var options = candidates(input);
            for (int candidateIndex = 0; candidateIndex < options.size(); candidateIndex++) {
                var candidate = options.get(candidateIndex);
                long per = candidate.amount();
                // Available stock leaves out what earlier inputs of this same take have picked and
                // what seeds reserve against this pattern.
                long available = inventory.getLong(candidate.what())
                        - keys.getLong(candidate.what())
                        - seeds.reserved(pattern, candidate.what());
                // Example: multiplier 3, candidate amount 2 and 5 available give min(5 / 2, 3) = 2
                // templates, taking 4 and leaving one template for the next candidate.
                long templates = Math.min(Math.max(0, available) / per, need);
                if (templates <= 0) {
                    continue;
                }
                // A take is exact only when every input is filled entirely from its first possible
                // key.
                if (!candidate.what().equals(first) || templates < need) {
                    exact = false;
                }
                keys.addTo(candidate.what(), templates * per);
                var container = input.getRemainingKey(candidate.what());
                if (container != null) {
                    // One container comes back per template taken from that candidate.
                    containers.addTo(container, templates);
                }
                need -= templates;
                if (need <= 0) {
                    break;
                }
            }
            if (need > 0) {
                return null;
            }
        }
        // Reports through the Taken object that run wrapped around these same buffers.
        taken.exact = exact;
        return taken;
    }

    /**
     * Fills each unfinished task's inputs greedily from current stock, ignoring seed reservations
     * and other tasks' needs, and reports unmet templates in the first possible key. Example: 2
     * missing templates of amount 4 add 8.
     */
    private KeyCounter shortages() {
        var result = KeyCounter.checked();
        var reserved = takenKeys;
        for (int i = 0; i < tasks.size(); i++) {
            var task = tasks.get(i);
            if (task.remaining <= 0) {
                continue;
            }
            // Clearing the buffer per task measures tasks independently, while within a task it
            // keeps inputs from counting the same stock twice.
            reserved.clear();
            for (var input : task.inputs) {
                var possible = input.possibleInputs();
                if (possible.length == 0) {
                    continue;
                }
                long need = input.getMultiplier();
                var options = candidates(input);
                for (int candidateIndex = 0; candidateIndex < options.size(); candidateIndex++) {
                    var candidate = options.get(candidateIndex);
                    long available = inventory.getLong(candidate.what()) - reserved.getLong(candidate.what());
                    long templates = Math.min(Math.max(0, available) / candidate.amount(), need);
                    if (templates > 0) {
                        reserved.addTo(candidate.what(), templates * candidate.amount());
                        need -= templates;
                    }
                    if (need <= 0) {
                        break;
                    }
                }
                if (need > 0) {
                    result.add(
                            possible[0].what(),
                            KeyAmounts.multiply(possible[0].what(), need, possible[0].amount()));
                }
            }
        }
        return result;
    }

    /**
     * Builds, once per input identity, the ordered list of usable stacks. Each possible input is
     * followed by other indexed keys in its primary-key group that the input accepts, at the same
     * amount. This order sets takeOnce's preference and what counts as exact.
     */
    private ObjectArrayList<GenericStack> candidates(IPatternDetails.IInput input) {
        var result = candidates.get(input);
        if (result == null) {
            var list = new ObjectArrayList<GenericStack>(input.possibleInputs().length);
            for (var possible : input.possibleInputs()) {
                list.add(possible);
                var group = keysByGroup.get(possible.what().getPrimaryKey());
                if (group != null) {
                    for (int keyIndex = 0; keyIndex < group.size(); keyIndex++) {
                        var key = group.get(keyIndex);
                        if (!key.equals(possible.what()) && input.isValid(key, level)) {
                            list.add(new GenericStack(key, possible.amount()));
                        }
                    }
                }
            }
            result = list;
            candidates.put(input, result);
        }
        return result;
    }

    /**
     * One take's result: keys consumed, containers returned, and whether every input used its
     * first key in full.
     */
    private static final class Taken {
        final AEKey2LongMap keys;
        final AEKey2LongMap containers;
        boolean exact;

        Taken(AEKey2LongMap keys, AEKey2LongMap containers) {
            this.keys = keys;
            this.containers = containers;
        }
    }

    /**
     * Per-pattern replay state: remaining crafts counting down from total, actual consumption once
     * any take was inexact, and the containers from its latest take.
     */
    private static final class Task {
        final IPatternDetails pattern;
        final IPatternDetails.IInput[] inputs;
        final java.util.List<GenericStack> outputs;
        long remaining;
        final long total;
        KeyCounter consumed;
        KeyCounter lastReturns;

        Task(IPatternDetails pattern, long remaining) {
            this.pattern = pattern;
            this.inputs = pattern.getInputs();
            var outputs = pattern.getOutputs();
            // Outputs are read by index, so a list without fast random access is copied into an
            // array list.
            this.outputs = outputs instanceof java.util.RandomAccess ? outputs : new ObjectArrayList<>(outputs);
            this.remaining = remaining;
            this.total = remaining;
        }

        /**
         * True when any possible key of any input leaves a container behind.
         */
        boolean returnsContainers() {
            for (var input : inputs) {
                for (var possible : input.possibleInputs()) {
                    if (input.getRemainingKey(possible.what()) != null) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
