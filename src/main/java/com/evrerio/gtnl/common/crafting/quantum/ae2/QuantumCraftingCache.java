/*
 * Keeps one cache per crafting grid and hands out its current Revision, which later planning steps
 * use for stack keys, pattern shapes, substitutable outputs and stored graphs. revisionOf finds or
 * creates the grid's cache, then refresh either returns the existing revision or builds a new one
 * from the grid's current pattern map and emitable stacks. Each revision fills its derived data on
 * first request under its own lock, and accepts only graphs tagged with its own id.
 */
package com.evrerio.gtnl.common.crafting.quantum.ae2;

import appeng.api.AEApi;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.helpers.PatternHelper;
import appeng.me.cache.CraftingGridCache;
import appeng.util.TunnelPatternExpander;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.KeyCounter;
import com.evrerio.gtnl.common.crafting.quantum.crafting.graph.CraftingGraph;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.World;

import org.jetbrains.annotations.Nullable;

/**
 * Per network precomputed data for quantum planning, so patterns decode once
 * per revision. A new revision is built when the grid's pattern map identity
 * or its emitable stacks change. Recent planning graphs are kept per
 * revision, up to a bounded number.
 */
public class QuantumCraftingCache {

    /**
     * refresh reuses the old key factory only while it holds at most this many keys (262144);
     * above that a fresh factory starts empty.
     */
    private static final int MAX_KEYS = 256 * 1024;

    /**
     * Bound on stored graphs per revision; adding a 65th evicts the least recently used one.
     */
    private static final int MAX_GRAPHS = 64;

    /**
     * Weak keys let an entry vanish once its grid is otherwise unreachable; WeakHashMap is not
     * thread-safe, so every access locks on it.
     */
    private static final Map<CraftingGridCache, QuantumCraftingCache> CACHES = new WeakHashMap<>();

    /**
     * Null until the first refresh of this cache.
     */
    @Nullable
    private Revision current;

    /**
     * Pre-incremented when a revision is built, so the first id is 1 and ids only grow within one
     * cache.
     */
    private long revisions;

    /** The current revision of a grid, rebuilding when its sources changed. */
    public static Revision revisionOf(CraftingGridCache grid) {
        final QuantumCraftingCache cache;
        // The global lock covers only the lookup; refresh locks the per-grid cache, so different
        // grids can refresh at the same time.
        synchronized (CACHES) {
            cache = CACHES.computeIfAbsent(grid, g -> new QuantumCraftingCache());
        }
        return cache.refresh(grid);
    }

    /** Drops every cache. */
    public static void clearAll() {
        synchronized (CACHES) {
            CACHES.clear();
        }
    }

    private synchronized Revision refresh(CraftingGridCache grid) {
        var patterns = grid.getCraftingMultiPatterns();
        var emitables = grid.getEmitableItems();
        var revision = current;
        // The pattern map is compared by reference, so a rebuilt map with equal contents still
        // starts a new revision, while emitables are compared by value.
        if (revision != null && revision.patterns == patterns && revision.emitableStacks.equals(emitables)) {
            return revision;
        }
        // Keys survive pattern changes; drop them only once the key space grows too large.
        var keys = revision != null && revision.keys.size() <= MAX_KEYS ? revision.keys : new StackKeyFactory();
        current = new Revision(++revisions, patterns, emitables, keys);
        return current;
    }

    /**
     * One snapshot of a grid's patterns and emitables; the derived collections
     * are filled lazily on first use.
     */
    public static class Revision {

        private final long id;
        private final ImmutableMap<IAEStack<?>, ImmutableList<ICraftingPatternDetails>> patterns;
        private final ImmutableSet<IAEStack<?>> emitableStacks;
        /**
         * Filled in the constructor; stacks for which the factory returns no key are left out, so
         * canEmit is false for them.
         */
        private final Set<AEKey> emitables = new ObjectOpenHashSet<>();
        private final StackKeyFactory keys;
        /**
         * Keyed by object identity of the pattern details, not by equals.
         */
        private final Map<ICraftingPatternDetails, QuantumPattern.Shape> shapes = new Reference2ObjectOpenHashMap<>();
        /**
         * Iteration order serves as recency: get and put move an entry to the end, and eviction
         * removes from the front.
         */
        private final Object2ObjectLinkedOpenHashMap<AEKey, CraftingGraph> graphs = new Object2ObjectLinkedOpenHashMap<>(
            16);

        @Nullable
        private KeyCounter substitutableOutputs;
        @Nullable
        private IItemList<IAEItemStack> substitutableItems;

        private Revision(long id, ImmutableMap<IAEStack<?>, ImmutableList<ICraftingPatternDetails>> patterns,
            ImmutableSet<IAEStack<?>> emitableStacks, StackKeyFactory keys) {
            this.id = id;
            this.patterns = patterns;
            this.emitableStacks = emitableStacks;
            this.keys = keys;
            for (IAEStack<?> emitable : emitableStacks) {
                StackKey key = keys.of(emitable);
                if (key != null) emitables.add(key);
            }
        }

        public long getId() {
            return id;
        }

        public StackKeyFactory getKeys() {
            return keys;
        }

        public ImmutableMap<IAEStack<?>, ImmutableList<ICraftingPatternDetails>> getPatterns() {
            return patterns;
        }

        /** Whether the network can emit the key. */
        public boolean canEmit(AEKey key) {
            return emitables.contains(key);
        }

        /** Compact decode of a pattern, cached for this revision. */
        synchronized QuantumPattern.Shape shapeOf(ICraftingPatternDetails details, CraftingGridCache grid, World world) {
            var shape = shapes.get(details);
            if (shape == null) {
                shape = new QuantumPattern.Shape(
                    details,
                    details.isCraftable() ? null : expandTunnels(details, grid),
                    keys,
                    world);
                shapes.put(details, shape);
            }
            return shape;
        }

        @Nullable
        private static IAEStack<?>[] expandTunnels(ICraftingPatternDetails details, CraftingGridCache grid) {
            // When the expander returns null, null is passed on to the shape as well.
            var expanded = TunnelPatternExpander.expandInputs(details.getCondensedAEInputs(), grid, null);
            return expanded == null ? null : PatternHelper.convertToCondensedAEList(expanded.toArray(new IAEStack[0]));
        }

        /** Keys of outputs that have at least one substitutable pattern, counted once each. */
        synchronized KeyCounter getSubstitutableOutputs() {
            // Computed once per revision, since the pattern map of a revision never changes.
            if (substitutableOutputs == null) {
                var result = new KeyCounter();
                for (IAEStack<?> output : substitutableStacks()) {
                    StackKey key = keys.of(output);
                    // Each output appears at most once in the list, so every count is 1.
                    if (key != null) result.add(key, 1);
                }
                substitutableOutputs = result;
            }
            return substitutableOutputs;
        }

        /** The substitutable outputs that are items, as stacks of one. */
        synchronized IItemList<IAEItemStack> getSubstitutableItems() {
            if (substitutableItems == null) {
                IItemList<IAEItemStack> result = AEApi.instance()
                    .storage()
                    .createItemList();
                for (IAEStack<?> output : substitutableStacks()) {
                    if (output instanceof IAEItemStack item) {
                        // The copy leaves the pattern map's key stack untouched.
                        IAEItemStack copy = item.copy();
                        copy.reset();
                        // Size 1 makes the list hold one unit per output, whatever amount the key
                        // stack carried.
                        copy.setStackSize(1);
                        result.add(copy);
                    }
                }
                substitutableItems = result;
            }
            return substitutableItems;
        }

        private List<IAEStack<?>> substitutableStacks() {
            var result = new ObjectArrayList<IAEStack<?>>();
            for (var entry : patterns.entrySet()) {
                for (var details : entry.getValue()) {
                    if (details.canBeSubstitute()) {
                        result.add(entry.getKey());
                        // Stops at the first substitutable pattern so an output with several is
                        // still listed once.
                        break;
                    }
                }
            }
            return result;
        }

        /** The cached planning result for an output, removed from the cache. */
        @Nullable
        synchronized CraftingGraph takeGraph(AEKey output) {
            // Removing means a second take for the same output returns null until putGraph stores
            // a graph again.
            return graphs.remove(output);
        }

        /** The cached planning result for an output, left in the cache. */
        @Nullable
        synchronized CraftingGraph peekGraph(AEKey output) {
            return graphs.getAndMoveToLast(output);
        }

        synchronized void putGraph(AEKey output, CraftingGraph graph) {
            // Graphs planned against another revision are ignored; for example, a graph tagged 3
            // offered to revision 4 is not stored.
            if (graph.cacheRevision() != id) return;
            graphs.putAndMoveToLast(output, graph);
            // A put adds at most one entry, so removing a single oldest entry keeps the size at or
            // below 64.
            if (graphs.size() > MAX_GRAPHS) graphs.removeFirst();
        }
    }
}
