/*
 * Finds the cheapest ordered chain of breeding mutations that produces a target crop from a set of
 * crops already held. machineMutations filters and sorts the mutations. search then runs a
 * queue-driven relaxation over them: each crop keeps a Candidate with its merged chain and cost,
 * and when a crop's chain gets cheaper, every mutation using that crop as a parent is queued
 * again. resolve builds one mutation's chain from its parents' chains and prices it with
 * CropBreedingRecipeRules.baseDuration. The Plan returned holds the target's steps and every newly
 * reachable crop.
 */
package com.evrerio.gtnl.utils.machine.crop;

import com.gtnewhorizon.cropsnh.api.ICropCard;
import com.gtnewhorizon.cropsnh.api.ICropMutation;
import com.gtnewhorizon.cropsnh.farming.registries.MutationRegistry;
import com.gtnewhorizon.cropsnh.farming.requirements.breeding.WorldOnlyBreedingRequirement;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CropBreedingPlanner {

    /**
     * Filtered registry mutations shared by every call of the two-argument plan; volatile so a
     * list written by one thread is seen by the others.
     */
    private static volatile List<ICropMutation> registryMutations;

    private CropBreedingPlanner() {}

    public static Plan plan(String target, Set<String> archive) {
        List<ICropMutation> mutations = registryMutations;
        if (mutations == null) {
            mutations = machineMutations(MutationRegistry.instance.getDeterministicMutations());
            // An empty list is not stored, so the next call reads the registry again.
            if (!mutations.isEmpty()) {
                registryMutations = mutations;
            }
        }
        return search(target, archive, mutations);
    }

    /**
     * Uses the given recipes instead of the registry and caches nothing.
     */
    public static Plan plan(String target, Set<String> archive, Collection<ICropMutation> recipes) {
        return search(target, archive, machineMutations(recipes));
    }

    private static List<ICropMutation> machineMutations(Collection<ICropMutation> recipes) {
        List<ICropMutation> mutations = new ArrayList<>(recipes);

        // Mutations with no parents and any carrying a WorldOnlyBreedingRequirement are dropped
        // here, so search never sees them.
        mutations.removeIf(
            m -> m.getParents()
                .isEmpty()
                || m.getRequirements()
                    .stream()
                    .anyMatch(WorldOnlyBreedingRequirement.class::isInstance));
        // Sorting by signature fixes the queue order in search, so ties between equal-cost chains
        // resolve the same way whatever the input collection's order.
        mutations.sort(Comparator.comparing(CropBreedingPlanner::signature));
        return Collections.unmodifiableList(mutations);
    }

    private static Plan search(String target, Set<String> archive, List<ICropMutation> mutations) {
        // With no held crops no chain can start, so both lists come back empty.
        if (archive.isEmpty()) {
            return new Plan(Collections.emptyList(), Collections.emptyList());
        }

        // Held crops start with an empty chain and cost 0; every chain grows from them.
        Map<String, Candidate> candidates = new HashMap<>();
        for (String id : archive) {
            candidates.put(id, new Candidate());
        }

        Map<String, List<ICropMutation>> dependents = new HashMap<>();
        ArrayDeque<ICropMutation> queue = new ArrayDeque<>();
        // Identity set of what is currently in the queue, so a mutation already waiting is not
        // added twice.
        Set<ICropMutation> queued = Collections.newSetFromMap(new IdentityHashMap<>());
        for (ICropMutation mutation : mutations) {
            // Mutations whose output is already held are neither queued nor indexed, so held crops
            // keep their zero-cost entry.
            if (archive.contains(
                mutation.getOutput()
                    .getId())) {
                continue;
            }
            for (ICropCard parent : mutation.getParents()) {
                dependents.computeIfAbsent(parent.getId(), id -> new ArrayList<>())
                    .add(mutation);
            }
            if (queued.add(mutation)) queue.addLast(mutation);
        }

        // Relax mutations until no cheaper chain is found for any crop
        while (!queue.isEmpty()) {
            ICropMutation mutation = queue.removeFirst();
            queued.remove(mutation);
            String result = mutation.getOutput()
                .getId();
            Candidate next = resolve(mutation, candidates);
            if (next == null) continue;

            Candidate old = candidates.get(result);
            // Only a strictly cheaper chain replaces an existing one, so the first of several
            // equal-cost chains stays and the loop ends once no cost falls.
            if (old != null && next.cost >= old.cost) continue;

            candidates.put(result, next);
            // A cheaper chain for this crop can lower the cost of each mutation that uses it as a
            // parent, so those mutations are queued again.
            for (ICropMutation dependent : dependents.getOrDefault(result, Collections.emptyList())) {
                if (queued.add(dependent)) queue.addLast(dependent);
            }
        }

        Candidate best = candidates.get(target);
        // Every crop with a candidate, minus the held ones, sorted by id.
        List<String> reachable = new ArrayList<>(candidates.keySet());
        reachable.removeAll(archive);
        Collections.sort(reachable);
        // A held target and an unreachable target both give an empty step list; only the reachable
        // list tells them apart.
        return new Plan(best == null ? Collections.emptyList() : new ArrayList<>(best.steps.values()), reachable);
    }

    /**
     * Returns null when a parent has no candidate, is the output itself, or already needs the
     * output in its own chain, or when the merged steps cannot be ordered. Example: A is held, B's
     * chain is [B], and the mutation A+B gives C. The result is [B, C] at a cost of 160 + 320 =
     * 480 when B is grade 1 and C is grade 2.
     */
    private static Candidate resolve(ICropMutation mutation, Map<String, Candidate> candidates) {
        String output = mutation.getOutput()
            .getId();
        // Every parent must be known and must not itself depend on the output
        for (ICropCard parent : mutation.getParents()) {
            Candidate source = candidates.get(parent.getId());
            if (source != null && !parent.getId()
                .equals(output) && !source.steps.containsKey(output)) {
                continue;
            }
            return null;
        }

        Candidate result = new Candidate();
        for (ICropCard parent : mutation.getParents()) {
            // When two parents share an intermediate crop its mutation appears once, taken from
            // the later parent, while the key keeps its first position.
            result.steps.putAll(
                candidates.get(parent.getId())
                    .steps);
        }
        result.steps.put(output, mutation);

        // Reorder the merged steps so each step comes after the steps producing its parents
        Map<String, ICropMutation> pending = new LinkedHashMap<>(result.steps);
        result.steps.clear();
        while (!pending.isEmpty()) {
            boolean added = false;
            Iterator<Map.Entry<String, ICropMutation>> iterator = pending.entrySet()
                .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ICropMutation> entry = iterator.next();
                boolean ready = true;
                for (ICropCard parent : entry.getValue()
                    .getParents()) {
                    Candidate source = candidates.get(parent.getId());
                    // A step waits only while one of its parents is still pending and is not a
                    // held crop; held crops are the ones with empty chains.
                    if ((source == null || !source.steps.isEmpty()) && pending.containsKey(parent.getId())) {
                        ready = false;
                        break;
                    }
                }
                if (ready) {
                    result.steps.put(entry.getKey(), entry.getValue());
                    iterator.remove();
                    added = true;
                }
            }
            // A pass that places nothing means the merged steps depend on each other in a cycle,
            // so the mutation is rejected.
            if (!added) return null;
        }

        // Cost is the sum of each step's base duration, so a shared intermediate is counted once.
        for (ICropMutation step : result.steps.values()) {
            result.cost += CropBreedingRecipeRules.baseDuration(
                step.getOutput());
        }
        return result;
    }

    /**
     * Output id followed by '|' and each parent id, e.g. "c|a|b".
     */
    private static String signature(ICropMutation mutation) {
        StringBuilder result = new StringBuilder(
            mutation.getOutput()
                .getId());
        for (ICropCard parent : mutation.getParents()) result.append('|')
            .append(
                parent.getId());
        return result.toString();
    }

    /**
     * Chain of steps keyed by output crop id in build order, plus their summed duration.
     */
    private static class Candidate {

        private final Map<String, ICropMutation> steps = new LinkedHashMap<>();
        private long cost;
    }

    public static class Plan {

        public final List<ICropMutation> steps;
        public final List<String> reachable;

        Plan(List<ICropMutation> steps, List<String> reachable) {
            this.steps = Collections.unmodifiableList(steps);
            this.reachable = Collections.unmodifiableList(reachable);
        }
    }
}
