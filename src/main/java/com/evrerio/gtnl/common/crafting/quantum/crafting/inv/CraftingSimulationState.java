package com.evrerio.gtnl.common.crafting.quantum.crafting.inv;

import appeng.api.config.Actionable;

import com.evrerio.gtnl.common.crafting.quantum.api.crafting.IPatternDetails;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.KeyCounter;

import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Set;

/**
 * A simulated view over a parent inventory. Amounts are read from the parent once per key and then
 * changed locally; crafts, emitted items and bytes are counted alongside.
 */
public class CraftingSimulationState implements ICraftingInventory {

    private final ICraftingInventory parent;
    private final KeyCounter stock = KeyCounter.checked();
    private final Set<AEKey> loaded = new ObjectOpenHashSet<>();
    private final KeyCounter initial = KeyCounter.checked();
    private final KeyCounter lowest = KeyCounter.checked();
    private final KeyCounter emitted = KeyCounter.checked();
    private final Object2LongMap<IPatternDetails> crafts = new Object2LongLinkedOpenHashMap<>();
    private double bytes;

    public CraftingSimulationState(ICraftingInventory parent) {
        this.parent = parent;
    }

    private void load(AEKey what) {
        if (loaded.add(what)) {
            long amount = parent.extract(what, Long.MAX_VALUE, Actionable.SIMULATE);
            initial.add(what, amount);
            lowest.add(what, amount);
            stock.add(what, amount);
        }
    }

    @Override
    public void insert(AEKey what, long amount, Actionable mode) {
        if (amount <= 0 || mode != Actionable.MODULATE) {
            return;
        }
        load(what);
        stock.add(what, amount);
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode) {
        if (amount <= 0) {
            return 0;
        }
        load(what);
        long taken = Math.min(amount, Math.max(0, stock.get(what)));
        if (mode == Actionable.MODULATE && taken > 0) {
            stock.remove(what, taken);
            if (stock.get(what) < lowest.get(what)) {
                lowest.set(what, stock.get(what));
            }
        }
        return taken;
    }

    @Override
    public Iterable<AEKey> findFuzzyTemplates(AEKey input) {
        return parent.findFuzzyTemplates(input);
    }

    /** Storage for {@code amount * multiplier} of a key, by its type's amount per byte. */
    public void addStackBytes(AEKey what, long amount, long multiplier) {
        bytes += (double) amount * multiplier / what.getType()
            .getAmountPerByte();
    }

    public void addBytes(long amount) {
        bytes += amount;
    }

    public void addCrafting(IPatternDetails pattern, long times) {
        crafts.mergeLong(pattern, times, Long::sum);
    }

    public void emitItems(AEKey what, long amount) {
        emitted.add(what, amount);
    }

    /**
     * What was taken from the parent: for each key, its starting amount less the lowest amount held
     * since, so a seed drawn before the crafts that return it still counts.
     */
    public KeyCounter getUsedItems() {
        var used = KeyCounter.checked();
        for (var what : loaded) {
            long taken = initial.get(what) - lowest.get(what);
            if (taken > 0) {
                used.add(what, taken);
            }
        }
        return used;
    }

    public KeyCounter getEmittedItems() {
        return emitted;
    }

    public Object2LongMap<IPatternDetails> getCrafts() {
        return crafts;
    }

    public long getBytes() {
        return (long) Math.ceil(bytes);
    }
}
