/*
 * Reads a network's stored stock into a KeyCounter once, at construction. Every later stock query,
 * insert and extract works on that counter and never on the grid. Pattern and emit lookups go
 * through the crafting grid's QuantumCraftingCache revision, which also supplies the key factory
 * that turns stacks into keys. Without a CraftingGridCache there is no revision, and a new
 * StackKeyFactory is used. After construction, reads and writes of stock lock the counter.
 */
package com.evrerio.gtnl.common.crafting.quantum.ae2;

import appeng.api.config.Actionable;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.AEStackTypeRegistry;
import appeng.api.storage.data.IAEStack;
import appeng.crafting.MECraftingInventory;
import appeng.me.cache.CraftingGridCache;

import com.evrerio.gtnl.common.crafting.quantum.api.crafting.IPatternDetails;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.KeyCounter;
import com.evrerio.gtnl.common.crafting.quantum.crafting.ICraftingNetwork;
import com.evrerio.gtnl.common.crafting.quantum.crafting.inv.ICraftingInventory;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collection;
import java.util.List;

import net.minecraft.world.World;

import org.jetbrains.annotations.Nullable;

/**
 * A quantum calculation's view of one network: its patterns (decoded through the grid's
 * {@link QuantumCraftingCache} revision) and its stored stock.
 */
public class QuantumNetworkSnapshot implements ICraftingNetwork, ICraftingInventory {

    private final IStorageGrid storage;
    private final ICraftingGrid crafting;
    private final World world;
    private final StackKeyFactory keys;
    /**
     * Null when the crafting grid is not a CraftingGridCache; pattern queries then return empty
     * and emit queries return false.
     */
    @Nullable
    private final QuantumCraftingCache.Revision revision;
    /** The stock when the snapshot was taken, changed only by this snapshot's own insert and extract. */
    private final KeyCounter stock = new KeyCounter();

    public QuantumNetworkSnapshot(IStorageGrid storage, ICraftingGrid crafting, World world) {
        this.storage = storage;
        this.crafting = crafting;
        this.world = world;
        this.revision = crafting instanceof CraftingGridCache grid ? QuantumCraftingCache.revisionOf(grid) : null;
        // With a revision, this snapshot and the revision share one key factory.
        this.keys = revision != null ? revision.getKeys() : new StackKeyFactory();
        // A null storage grid leaves the stock empty.
        if (storage != null) {
            for (var type : AEStackTypeRegistry.getAllTypes()) {
                IMEMonitor<?> monitor = storage.getMEMonitor((appeng.api.storage.data.IAEStackType) type);
                if (monitor == null) continue;
                for (IAEStack<?> stack : monitor.getStorageList()) {
                    var key = keys.of(stack);
                    // Stacks the factory gives no key for, and stacks of size zero or less, are
                    // skipped.
                    if (key != null && stack.getStackSize() > 0) stock.add(key, stack.getStackSize());
                }
            }
        }
    }

    public StackKeyFactory getKeyFactory() {
        return keys;
    }

    /** A crafting inventory over the network's current stock of {@code keys}. */
    public MECraftingInventory createStorageView(List<AEKey> keys) {
        var stacks = new ObjectArrayList<IAEStack<?>>();
        synchronized (stock) {
            for (var key : keys) {
                long amount = stock.get(key);
                // Keys with no stock are left out, so the view holds only positive amounts.
                if (amount > 0) stacks.add(((StackKey) key).toStack(amount));
            }
        }
        return new MECraftingInventory(stacks);
    }

    @Override
    public Collection<IPatternDetails> getCraftingFor(AEKey what) {
        // Only StackKeys are resolved; other key types, or a missing revision, give an empty list.
        if (revision == null || !(what instanceof StackKey key)) return List.of();
        var details = revision.getPatterns()
            .get(key.getStack());
        if (details == null) return List.of();
        var result = new ObjectArrayList<IPatternDetails>(details.size());
        for (var pattern : details) {
            var shape = revision.shapeOf(pattern, (CraftingGridCache) crafting, world);
            // Patterns whose shape is not usable are dropped.
            if (shape.isUsable()) result.add(shape.instanceFor(null));
        }
        return result;
    }

    @Override
    public boolean canEmit(AEKey what) {
        return revision != null && revision.canEmit(what);
    }

    @Override
    public void insert(AEKey what, long amount, Actionable mode) {
        // Simulated inserts and amounts of zero or less change nothing.
        if (amount > 0 && mode == Actionable.MODULATE) {
            synchronized (stock) {
                stock.add(what, amount);
            }
        }
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode) {
        synchronized (stock) {
            // Clamps the request to the range 0 to stock: asking for 10 with 4 stored returns 4,
            // and a negative request returns 0. SIMULATE reports the same figure without removing
            // anything.
            long taken = Math.min(Math.max(0, amount), stock.get(what));
            if (taken > 0 && mode == Actionable.MODULATE) stock.remove(what, taken);
            return taken;
        }
    }

    /** Stored keys of the same primary key (item or fluid) as {@code input}. */
    @Override
    public Iterable<AEKey> findFuzzyTemplates(AEKey input) {
        var result = new ObjectArrayList<AEKey>();
        synchronized (stock) {
            for (var key : stock.keySet()) {
                // Matches on the primary key alone, so keys that share it but differ otherwise are
                // all returned. Keys at zero are skipped.
                if (stock.get(key) > 0 && java.util.Objects.equals(key.getPrimaryKey(), input.getPrimaryKey())) {
                    result.add(key);
                }
            }
        }
        return result;
    }
}
