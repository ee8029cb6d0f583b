/*
 * Turns a cycle of crafting patterns into a ring of crafting-tree nodes for display. build decodes
 * each located pattern of the cycle. For each candidate start item, a depth-first Search then
 * looks through the decoded patterns for the longest chain that closes back on that item. assemble
 * lays out request and task nodes along the winning chain, collects off-chain inputs as external
 * nodes and records the match behind each task. Search keeps its used flags, path and chain shared
 * across recursive calls and undoes each step on return.
 */
package com.evrerio.gtnl.client.quantum;

import appeng.api.config.CraftingMode;
import appeng.api.implementations.ICraftingPatternItem;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.data.IAEStack;
import appeng.client.gui.widgets.GuiCraftingTree;
import appeng.crafting.v2.CraftingRequest;
import appeng.crafting.v2.resolvers.CraftableItemResolver;
import appeng.util.item.AEItemStack;

import com.evrerio.gtnl.common.crafting.cycle.RecursivePatternFinder;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import org.jetbrains.annotations.Nullable;

/**
 * Builds the crafting-tree subtree for a cycle found by {@link RecursivePatternFinder}: a
 * {@link CraftingTreeRings.Ring} that runs request → task → chain element → task ... and closes
 * back on the start item. Inputs that don't continue the chain are kept as external nodes.
 */
public class CraftingCycleRings {

    /**
     * Caps the calls to Search.from in one search; past it, new branches return at once, so the
     * kept cycle is the longest found so far rather than the longest overall.
     */
    private static final int MAX_STEPS = 50_000;

    /**
     * The cycle ring plus the pattern match behind each task node. {@code omitted} counts the
     * decoded cycle patterns that are not part of the ring.
     */
    public record Built(CraftingTreeRings.Ring ring, Map<Object, CraftingCycleIndex.Match> matches, int omitted) {}

    @Nullable
    public static Built build(GuiCraftingTree tree, CraftingCycleIndex index, RecursivePatternFinder.Cycle cycle,
        @Nullable IAEStack<?> start, World world) {
        // The pattern stack comes from the match's location; a null stack or a non-pattern item
        // decodes to null, which the other overload skips.
        return build(tree, index, cycle, start, match -> {
            ItemStack stack = match.location().pattern();
            if (stack != null && stack.func_77973_b() instanceof ICraftingPatternItem patternItem) {
                return patternItem.getPatternForItem(stack, world);
            }
            return null;
        });
    }

    @Nullable
    public static Built build(GuiCraftingTree tree, CraftingCycleIndex index, RecursivePatternFinder.Cycle cycle,
        @Nullable IAEStack<?> start, Function<CraftingCycleIndex.Match, ICraftingPatternDetails> decode) {
        // Decode each located cycle pattern; undecodable ones are skipped.
        List<ICraftingPatternDetails> patterns = new ObjectArrayList<>();
        // Kept parallel to patterns: index i in both lists refers to the same decoded pattern,
        // which assemble relies on when it maps a path index back to its match.
        List<CraftingCycleIndex.Match> located = new ObjectArrayList<>();
        for (CraftingCycleIndex.Match match : index.all(List.of(cycle))) {
            ICraftingPatternDetails details = decode.apply(match);
            if (details == null) {
                continue;
            }
            patterns.add(details);
            located.add(match);
        }
        // If no located pattern decodes, there is nothing to build and the result is null.
        if (patterns.isEmpty()) {
            return null;
        }

        List<IAEStack<?>> items = cycle.items();
        // Try the cycle items matching the displayed start first, then the rest of the cycle.
        List<IAEStack<?>> order = new ObjectArrayList<>();
        // Example: with items [A, B, C] and a start of B's type, order becomes [B, A, C]; the
        // second loop does not add B again.
        if (start != null) {
            for (IAEStack<?> item : items) {
                if (item.isSameType(start)) {
                    order.add(item);
                }
            }
        }
        for (IAEStack<?> item : items) {
            if (!order.contains(item)) {
                order.add(item);
            }
        }

        // The first start item whose search finds any cycle wins; later items are tried only when
        // earlier searches find none.
        for (IAEStack<?> first : order) {
            Search search = new Search(first, patterns, items);
            search.from(first);
            if (search.best != null) {
                return assemble(tree, first, search.best, search.bestChain, patterns, located);
            }
        }
        return null;
    }

    /** Bounded search for simple cycles through `start`; keeps the one using the most patterns. */
    private static class Search {

        private final IAEStack<?> start;
        private final List<ICraftingPatternDetails> patterns;
        private final List<IAEStack<?>> items;
        /**
         * Marks patterns on the current branch, so each pattern appears at most once per cycle.
         */
        private final boolean[] used;
        /**
         * Indices into patterns along the current branch; chain holds the items requested between
         * them, so a closed cycle yields a chain as long as its path once the start item is
         * appended.
         */
        private final IntArrayList path = new IntArrayList();
        private final List<IAEStack<?>> chain = new ObjectArrayList<>();
        private IntArrayList best;
        private List<IAEStack<?>> bestChain;
        private int steps;

        private Search(IAEStack<?> start, List<ICraftingPatternDetails> patterns, List<IAEStack<?>> items) {
            this.start = start;
            this.patterns = patterns;
            this.items = items;
            this.used = new boolean[patterns.size()];
        }

        /**
         * Matching is by type against every cycle item, so inputs outside the cycle are never
         * followed.
         */
        private boolean inCycle(IAEStack<?> stack) {
            for (IAEStack<?> item : items) {
                if (item.isSameType(stack)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * For each unused pattern that outputs item, each of its cycle inputs either closes the
         * cycle, when it is the start type, or is recursed into if not already on the chain.
         * Example: from(A) takes p, whose input B recurses; q makes B from A and closes with best
         * [p, q] and bestChain [B, A].
         */
        private void from(IAEStack<?> item) {
            if (steps++ > MAX_STEPS) {
                return;
            }
            for (int p = 0; p < patterns.size(); p++) {
                if (used[p] || !makes(patterns.get(p), item)) {
                    continue;
                }
                used[p] = true;
                path.add(p);
                for (IAEStack<?> input : patterns.get(p).getCondensedAEInputs()) {
                    if (input == null || !inCycle(input)) {
                        continue;
                    }
                    if (input.isSameType(start)) {
                        // Only a strictly longer path replaces best, so the first of equal-length
                        // cycles is kept; copies are needed because path and chain change as
                        // recursion unwinds.
                        if (best == null || path.size() > best.size()) {
                            best = new IntArrayList(path);
                            bestChain = new ObjectArrayList<>(chain);
                            bestChain.add(input);
                        }
                    } else if (chain.stream().noneMatch(input::isSameType)) {
                        chain.add(input);
                        from(input);
                        chain.remove(chain.size() - 1);
                    }
                }
                // Restores the state so sibling patterns and later inputs see the branch as it was
                // before this pattern.
                path.removeInt(path.size() - 1);
                used[p] = false;
            }
        }
    }

    private static boolean makes(ICraftingPatternDetails pattern, IAEStack<?> item) {
        for (IAEStack<?> output : pattern.getCondensedAEOutputs()) {
            if (output != null && output.isSameType(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the size of the first output of the item's type, or 1 when no output matches; a
     * pattern yielding 4 of the start item makes the entry request ask for 4.
     */
    private static long made(ICraftingPatternDetails pattern, IAEStack<?> item) {
        for (IAEStack<?> output : pattern.getCondensedAEOutputs()) {
            if (output != null && output.isSameType(item)) {
                return output.getStackSize();
            }
        }
        return 1;
    }

    private static CraftingRequest request(@Nullable CraftingRequest parent, IAEStack<?> stack) {
        return new CraftingRequest(
            parent,
            (IAEStack) stack,
            CraftingRequest.SubstitutionMode.PRECISE,
            false,
            CraftingMode.STANDARD,
            resolver -> true);
    }

    private static Built assemble(GuiCraftingTree tree, IAEStack<?> start, IntList path, List<IAEStack<?>> chain,
        List<ICraftingPatternDetails> patterns, List<CraftingCycleIndex.Match> located) {
        // Lay out the craft chain from the start item through each pattern on the path.
        ICraftingPatternDetails first = patterns.get(path.getInt(0));
        // The entry request asks for as many start items as the first pattern makes in one craft.
        CraftingRequest request = request(null, start.copy().setStackSize(made(first, start)));
        Object entry = CraftingTreeRings.newRequestNode(tree, null, request);
        ObjectArrayList<Object> members = new ObjectArrayList<>();
        ObjectArrayList<Object> external = new ObjectArrayList<>();
        members.add(entry);
        // Maps each task node to the match it was built from.
        Reference2ObjectOpenHashMap<Object, CraftingCycleIndex.Match> matches = new Reference2ObjectOpenHashMap<>();
        Object parent = entry;
        for (int k = 0; k < path.size(); k++) {
            ICraftingPatternDetails pattern = patterns.get(path.getInt(k));
            CraftingCycleIndex.Match match = located.get(path.getInt(k));
            CraftableItemResolver.CraftFromPatternTask task = new CraftableItemResolver.CraftFromPatternTask(
                request,
                pattern,
                0,
                false,
                false);
            // Each pattern in the ring is shown as a single craft.
            CraftingTreeRings.setCraftsDone(task, 1);
            ItemStack icon = match.location().icon();
            if (icon != null) {
                task.craftingMachine = AEItemStack.create(icon);
            }
            // Each resolver entry is added to the current request and wrapped by the task node, so
            // the tree shows it under that request.
            CraftingRequest.UsedResolverEntry resolver = new CraftingRequest.UsedResolverEntry(
                request,
                task,
                request.stack.copy());
            request.usedResolvers.add(resolver);
            Object taskNode = CraftingTreeRings.newTaskNode(tree, parent, resolver);
            members.add(taskNode);
            matches.put(taskNode, match);

            // The input matching the next chain element becomes the next craft's requester;
            // every other input is an external node.
            IAEStack<?> next = chain.get(k);
            Object nextNode = null;
            CraftingRequest nextRequest = null;
            for (IAEStack<?> input : pattern.getCondensedAEInputs()) {
                if (input == null) {
                    continue;
                }
                CraftingRequest inputRequest = request(request, input.copy());
                Object node = CraftingTreeRings.newRequestNode(tree, taskNode, inputRequest);
                // Only the first input of the next type continues the ring; a second input of that
                // type becomes external.
                if (nextNode == null && input.isSameType(next)) {
                    nextNode = node;
                    nextRequest = inputRequest;
                } else {
                    external.add(node);
                }
            }
            members.add(nextNode);
            parent = nextNode;
            request = nextRequest;
        }
        // The last request node stands for the start item again and is the ring's link back to
        // entry.
        ReferenceOpenHashSet<Object> back = new ReferenceOpenHashSet<>();
        back.add(parent);
        return new Built(
            new CraftingTreeRings.Ring(entry, members, back, external),
            matches,
            patterns.size() - path.size());
    }
}
