package com.evrerio.gtnl.client.quantum;

import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.data.IAEStack;

import com.evrerio.gtnl.common.crafting.cycle.RecursivePatternFinder;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Index over a set of crafting cycles found for a request.
 *
 * <p>Three views, each answering a different question:
 * <ul>
 *   <li>{@link #cycles()} — every cycle.</li>
 *   <li>{@link #blocking()} — pointer-identity set, for "does this
 *       ingredient stall anything?" queries.</li>
 *   <li>{@link #byPattern()} — pattern item → matches, for pattern
 *       matching.</li>
 * </ul>
 * {@link #unencoded()} is a separate list for occurrences whose location has
 * no encoded pattern stack.
 */
public record CraftingCycleIndex(
                IAEStack<?> request, List<RecursivePatternFinder.Cycle> cycles, Set<RecursivePatternFinder.Cycle> blocking,
        Map<Item, List<Match>> byPattern, List<Match> unencoded) {

    /** One pattern occurrence. {@code number} is the cycle's 1-based index. */
    public record Match(int number, RecursivePatternFinder.Cycle cycle, RecursivePatternFinder.PatternLocation location,
            boolean blocking) {}

    /** Builds the index; cycles are numbered in the order of {@code cycles}. */
    public static CraftingCycleIndex of(IAEStack<?> request, List<RecursivePatternFinder.Cycle> cycles,
            List<RecursivePatternFinder.Cycle> blocking) {
        // The set compares by reference, so only the same cycle instances that are passed in count
        // as blocking. An equal but distinct cycle does not. Duplicate entries collapse to one.
        Set<RecursivePatternFinder.Cycle> blockingSet = new ReferenceOpenHashSet<>();
        blockingSet.addAll(blocking);
        Map<Item, List<Match>> byPattern = new Object2ObjectOpenHashMap<>();
        List<Match> unencoded = new ObjectArrayList<>();

        for (int c = 0; c < cycles.size(); c++) {
            RecursivePatternFinder.Cycle cycle = cycles.get(c);
            for (RecursivePatternFinder.PatternLocation location : cycle.patterns()) {
                // Numbers are 1-based and follow the order of cycles, so the third cycle gets 3.
                // Every occurrence of that cycle shares the number.
                Match match = new Match(c + 1, cycle, location, blockingSet.contains(cycle));
                if (location.pattern() == null) {
                    unencoded.add(match);
                } else {
                    // Each list keeps its matches in cycle order, so the first match found belongs
                    // to the lowest-numbered cycle.
                    byPattern.computeIfAbsent(location.pattern().func_77973_b(), k -> new ObjectArrayList<>())
                            .add(match);
                }
            }
        }
        return new CraftingCycleIndex(request, cycles, blockingSet, byPattern, unencoded);
    }

    /** The cycle occurrence behind a matched pattern, or {@code null}. */
    public @Nullable Match match(ICraftingPatternDetails pattern) {
        ItemStack encoded = pattern.getPattern();
        if (encoded != null) {
            for (Match match : byPattern.getOrDefault(encoded.func_77973_b(), List.of())) {
                // The map is keyed by item only, so this full stack comparison is what decides the
                // match.
                if (ItemStack.func_77989_b(encoded, match.location().pattern())) return match;
            }
        }
        // Fall back to matching on the pattern's first output.
        IAEStack<?>[] outputs = pattern.getCondensedAEOutputs();
        // A pattern with no outputs cannot be matched on output, so the method returns null.
        IAEStack<?> output = outputs.length > 0 ? outputs[0] : null;
        if (output == null) return null;
        // A pattern without an encoded stack is checked against every occurrence;
        // an encoded one that missed `byPattern` only against the unencoded ones.
        List<Match> candidates = encoded == null ? all(cycles) : unencoded;
        for (Match match : candidates) {
            if (match.location().output().isSameType(output)) return match;
        }
        return null;
    }

    /** Every cycle that contains this ingredient among its items. */
    public List<RecursivePatternFinder.Cycle> cyclesWith(IAEStack<?> stack) {
        List<RecursivePatternFinder.Cycle> out = new ObjectArrayList<>();
        for (RecursivePatternFinder.Cycle cycle : cycles) {
            for (IAEStack<?> item : cycle.items()) {
                if (item.isSameType(stack)) {
                    out.add(cycle);
                    // The break adds each cycle at most once, even if the ingredient appears
                    // several times in it.
                    break;
                }
            }
        }
        return out;
    }

    /**
     * A cycle can feed one of its own ingredients — {@code Item A → Item B},
     * {@code Item B → Item A}. Return just the occurrences that <em>make</em>
     * this ingredient. Falls back to every occurrence when none of them
     * outputs this ingredient, so the result is never empty while a cycle
     * contains it.
     */
    public List<Match> matchesFor(IAEStack<?> stack) {
        List<Match> all = all(cyclesWith(stack));
        List<Match> making = new ObjectArrayList<>();
        for (Match match : all) {
            if (match.location().output().isSameType(stack)) making.add(match);
        }
        // The result is empty only when no cycle contains the ingredient.
        return making.isEmpty() ? all : making;
    }

    /** Whether this ingredient is part of any cycle in {@link #blocking}. */
    public boolean blocks(IAEStack<?> stack) {
        // The cycle must be the same instance held in blocking, not just an equal one.
        for (RecursivePatternFinder.Cycle cycle : cyclesWith(stack)) {
            if (blocking.contains(cycle)) return true;
        }
        return false;
    }

    /** Numbered matches for a subset of cycles, in the given order. */
    public List<Match> all(Iterable<RecursivePatternFinder.Cycle> cycles) {
        List<Match> matches = new ObjectArrayList<>();
        for (RecursivePatternFinder.Cycle cycle : cycles) {
            // List.indexOf compares with equals and returns the first hit, so equal cycles share a
            // number. A cycle not in this.cycles gets number 0.
            int number = this.cycles.indexOf(cycle) + 1;
            for (RecursivePatternFinder.PatternLocation location : cycle.patterns()) {
                matches.add(new Match(number, cycle, location, blocking.contains(cycle)));
            }
        }
        return matches;
    }
}
