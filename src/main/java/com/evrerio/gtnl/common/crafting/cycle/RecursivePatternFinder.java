/*
 * Finds crafting loops among the patterns reachable from one request. explore walks breadth-first
 * from the request, gives each resource a dense int id, resolves its patterns through craftingFor
 * and records the ids of their inputs as edges. It stops growing once MAX_KEYS ids exist. cycles
 * then runs Tarjan's strongly connected components over those edges, and describe turns each
 * component into a Cycle when some pattern crafting a member consumes a member. keys, patterns and
 * edges are parallel by id and grow only together through indexOf.
 */
package com.evrerio.gtnl.common.crafting.cycle;

import appeng.api.AEApi;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingMedium;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.security.IActionHost;
import appeng.api.storage.data.IAEStack;
import appeng.api.util.DimensionalCoord;
import appeng.me.cache.CraftingGridCache;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntIterator;
import it.unimi.dsi.fastutil.ints.IntLinkedOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import org.jetbrains.annotations.Nullable;

public class RecursivePatternFinder {

    /**
     * Soft cap on distinct ids: explore checks it only before resolving an id, so inputs added
     * while resolving one id can push the count past it, and ids left unresolved keep null
     * patterns and edges.
     */
    private static final int MAX_KEYS = 8192;

    /**
     * Called once for each id explore resolves.
     */
    private final Function<IAEStack<?>, Collection<ICraftingPatternDetails>> craftingFor;
    /**
     * machines and icons are applied only in describe, and only to patterns that close a cycle.
     */
    private final Function<ICraftingPatternDetails, List<DimensionalCoord>> machines;
    private final Function<ICraftingPatternDetails, ItemStack> icons;

    /**
     * One entry per in-cycle pattern: a copy of its encoded pattern item, a copy of its first
     * condensed output, where its machines are, and a copy of the icon.
     */
    public record PatternLocation(@Nullable ItemStack pattern, IAEStack<?> output, List<DimensionalCoord> machines,
        @Nullable ItemStack icon) {}

    /**
     * netOutput is true when at least one in-cycle pattern yields more member units than it
     * consumes; items lists the component's keys in the order they were popped.
     */
    public record Cycle(boolean netOutput, List<IAEStack<?>> items, List<PatternLocation> patterns) {}

    /** Dense id per requestable resource (stack size 1), so the graph walks over ints. */
    private final List<IAEStack<?>> keys = new ObjectArrayList<>();
    /**
     * Keys are size-1 copies, so the same resource requested in different amounts maps to one id.
     */
    private final Object2IntOpenHashMap<IAEStack<?>> index = new Object2IntOpenHashMap<>();
    /**
     * Resolved patterns per id; null until resolved, empty when nothing crafts the
     * id. edges[id]: ids that some pattern crafting id takes as input.
     */
    private final List<List<ICraftingPatternDetails>> patterns = new ObjectArrayList<>();
    /**
     * Entries stay null until resolved; edgesOf reads a null entry as no edges.
     */
    private final List<int[]> edges = new ObjectArrayList<>();

    private RecursivePatternFinder(Function<IAEStack<?>, Collection<ICraftingPatternDetails>> craftingFor,
        Function<ICraftingPatternDetails, List<DimensionalCoord>> machines,
        Function<ICraftingPatternDetails, ItemStack> icons) {
        this.craftingFor = craftingFor;
        this.machines = machines;
        this.icons = icons;
    }

    /**
     * Adapts a live crafting cache: machines keeps each distinct medium location, and icons
     * returns the first non-null crafter icon, falling back to the interface block stack, or null
     * when that is absent.
     */
    public static List<Cycle> find(CraftingGridCache crafting, IAEStack<?> request, World world) {
        return find(
            request,
            stack -> crafting.getCraftingFor(stack, null, 0, world),
            pattern -> {
                List<DimensionalCoord> locations = new ObjectArrayList<>();
                for (ICraftingMedium medium : crafting.getMediums(pattern)) {
                    DimensionalCoord location = locate(medium);
                    // Several mediums can report the same location, so duplicates are skipped.
                    if (location != null && !locations.contains(location)) locations.add(location);
                }
                return locations;
            },
            pattern -> {
                for (ICraftingMedium medium : crafting.getMediums(pattern)) {
                    ItemStack icon = medium.getCrafterIcon();
                    if (icon != null) return icon;
                }
                return AEApi.instance().definitions().blocks().iface().maybeStack(1)
                    .orNull();
            });
    }

    /**
     * Each call builds a fresh finder, so no ids or patterns carry over between searches.
     */
    public static List<Cycle> find(IAEStack<?> request,
        Function<IAEStack<?>, Collection<ICraftingPatternDetails>> craftingFor,
        Function<ICraftingPatternDetails, List<DimensionalCoord>> machines,
        Function<ICraftingPatternDetails, ItemStack> icons) {
        RecursivePatternFinder finder = new RecursivePatternFinder(craftingFor, machines, icons);
        finder.explore(request);
        return finder.cycles();
    }

    /**
     * Example: a request for 64 iron gets id 0 with a size-1 key; a later input of 9 iron finds
     * that key and also returns 0.
     */
    private int indexOf(IAEStack<?> stack) {
        // Works on a copy so the caller's stack size is left untouched.
        IAEStack<?> key = stack.copy();
        key.setStackSize(1);
        int known = index.getOrDefault(key, -1);
        if (known >= 0) return known;
        int id = keys.size();
        keys.add(key);
        index.put(key, id);
        // Null placeholders keep patterns and edges the same length as keys.
        patterns.add(null);
        edges.add(null);
        return id;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void explore(IAEStack<?> request) {
        IntArrayList queue = new IntArrayList();
        queue.add(indexOf(request));
        // The queue grows while it is read; head chases its end, which gives a breadth-first
        // order.
        for (int head = 0; head < queue.size(); head++) {
            if (keys.size() >= MAX_KEYS) break;
            int id = queue.getInt(head);
            // An id can be queued by several parents before it is resolved, so the later copies
            // are skipped here.
            if (patterns.get(id) != null) continue;
            List<ICraftingPatternDetails> found = new ObjectArrayList<>(craftingFor.apply(keys.get(id)));
            patterns.set(id, found);
            // A linked set keeps each input id once per node, in first-seen order; two patterns
            // that both take sticks add one edge.
            IntLinkedOpenHashSet targets = new IntLinkedOpenHashSet();
            for (ICraftingPatternDetails pattern : found) {
                for (IAEStack<?> input : pattern.getCondensedAEInputs()) {
                    if (input == null) continue;
                    int target = indexOf(input);
                    // Only ids that are new for this node and not yet resolved are queued.
                    if (targets.add(target) && patterns.get(target) == null) queue.add(target);
                }
            }
            edges.set(id, targets.toIntArray());
        }
    }

    private int[] edgesOf(int id) {
        int[] targets = edges.get(id);
        return targets == null ? new int[0] : targets;
    }

    /**
     * order is an id's discovery index and low the smallest order it reaches through ids still on
     * the stack; work holds frames of {node, next edge index}, which replaces recursion so long
     * chains do not exhaust the Java call stack.
     */
    private List<Cycle> cycles() {
        // Iterative Tarjan's algorithm over the dependency graph.
        int count = keys.size();
        int[] order = new int[count];
        int[] low = new int[count];
        boolean[] onStack = new boolean[count];
        Arrays.fill(order, -1);
        IntArrayList stack = new IntArrayList();
        List<Cycle> result = new ObjectArrayList<>();
        int counter = 0;

        // count is fixed because explore has finished, so no id appears during the walk.
        for (int start = 0; start < count; start++) {
            if (order[start] >= 0) continue;
            List<int[]> work = new ObjectArrayList<>();
            work.add(new int[] { start, 0 });
            low[start] = order[start] = counter++;
            stack.add(start);
            onStack[start] = true;
            while (!work.isEmpty()) {
                int[] frame = work.get(work.size() - 1);
                int node = frame[0];
                int[] targets = edgesOf(node);
                // frame[1] advances in place, so returning to a frame resumes at its next edge.
                if (frame[1] < targets.length) {
                    int to = targets[frame[1]++];
                    if (order[to] < 0) {
                        low[to] = order[to] = counter++;
                        stack.add(to);
                        onStack[to] = true;
                        work.add(new int[] { to, 0 });
                    } else if (onStack[to]) low[node] = Math.min(low[node], order[to]);
                } else {
                    // Popping a finished frame passes its low up to the parent, the step that
                    // follows a recursive call.
                    work.remove(work.size() - 1);
                    if (!work.isEmpty()) {
                        int parent = work.get(work.size() - 1)[0];
                        low[parent] = Math.min(low[parent], low[node]);
                    }
                    // Every id ends up in exactly one component, singletons included; describe
                    // drops those without a closing pattern, though a pattern taking its own
                    // output still counts.
                    if (low[node] == order[node]) {
                        IntLinkedOpenHashSet members = new IntLinkedOpenHashSet();
                        int member;
                        do {
                            member = stack.removeInt(stack.size() - 1);
                            onStack[member] = false;
                            members.add(member);
                        } while (member != node);
                        Cycle cycle = describe(members);
                        if (cycle != null) result.add(cycle);
                    }
                }
            }
        }
        // false sorts before true, so cycles without net output come first.
        result.sort((a, b) -> Boolean.compare(a.netOutput(), b.netOutput()));
        return result;
    }

    /** Null unless some pattern crafting a member takes a member as input. */
    @Nullable
    private Cycle describe(IntSet members) {
        List<ICraftingPatternDetails> inCycle = new ObjectArrayList<>();
        boolean netOutput = false;
        for (int member : members) {
            // Ids left unresolved by the cap have no patterns to check.
            List<ICraftingPatternDetails> made = patterns.get(member);
            if (made == null) continue;
            for (ICraftingPatternDetails pattern : made) {
                boolean closes = false;
                long taken = 0;
                for (IAEStack<?> input : pattern.getCondensedAEInputs()) {
                    if (input == null) continue;
                    // Inputs are looked up by their size-1 form; ones never indexed yield -1 and
                    // are ignored.
                    int key = index.getOrDefault(normalized(input), -1);
                    if (key >= 0 && members.contains(key)) {
                        closes = true;
                        taken += input.getStackSize();
                    }
                }
                // A pattern crafting several members is kept once.
                if (!closes || inCycle.contains(pattern)) continue;
                long given = 0;
                for (IAEStack<?> output : pattern.getCondensedAEOutputs()) {
                    if (output == null) continue;
                    int key = index.getOrDefault(normalized(output), -1);
                    if (key >= 0 && members.contains(key)) given += output.getStackSize();
                }
                inCycle.add(pattern);
                // Example: taking 1 A and making 2 A gives 2 > 1, so net output; taking 1 A and 1
                // B to make 1 A gives 1 < 2, so not.
                netOutput |= given > taken;
            }
        }
        if (inCycle.isEmpty()) return null;
        List<IAEStack<?>> items = new ObjectArrayList<>();
        for (int member : members) items.add(keys.get(member));
        List<PatternLocation> located = new ObjectArrayList<>();
        for (ICraftingPatternDetails pattern : inCycle) {
            IAEStack<?>[] outputs = pattern.getCondensedAEOutputs();
            // Only the first condensed output is reported; a pattern without one still counts
            // toward netOutput but gets no location.
            IAEStack<?> output = outputs.length > 0 && outputs[0] != null ? outputs[0].copy() : null;
            if (output == null) continue;
            ItemStack encoded = pattern.getPattern();
            ItemStack icon = icons.apply(pattern);
            located.add(
                new PatternLocation(
                    encoded == null ? null : encoded.func_77946_l(),
                    output,
                    machines.apply(pattern),
                    icon == null ? null : icon.func_77946_l()));
        }
        return new Cycle(netOutput, items, located);
    }

    /**
     * Same normalization as indexOf, but never allocates an id.
     */
    private static IAEStack<?> normalized(IAEStack<?> stack) {
        IAEStack<?> key = stack.copy();
        key.setStackSize(1);
        return key;
    }

    /**
     * Tries the action node, then the grid node for the unknown side, and returns that grid
     * block's location; otherwise falls back to a tile entity's coordinates, else null.
     */
    @Nullable
    private static DimensionalCoord locate(Object medium) {
        IGridNode node = null;
        if (medium instanceof IActionHost host) node = host.getActionableNode();
        if (node == null && medium instanceof IGridHost host) node = host.getGridNode(ForgeDirection.UNKNOWN);
        if (node != null && node.getGridBlock() != null) return node.getGridBlock()
            .getLocation();
        if (medium instanceof TileEntity tile) return new DimensionalCoord(tile);
        return null;
    }
}
