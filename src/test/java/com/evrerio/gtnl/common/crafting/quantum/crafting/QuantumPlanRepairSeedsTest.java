/*
 * Exercises two parts of the crafting planner against small stubs: a plan repair that fills in the
 * part of a request nothing covers, and the seed reservations that keep a self-feeding pattern's
 * input away from other patterns. Each test builds its own keys, patterns and a KeyCounter-backed
 * inventory, so the tests share no state.
 */
package com.evrerio.gtnl.common.crafting.quantum.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import appeng.api.config.Actionable;

import com.evrerio.gtnl.common.crafting.quantum.api.crafting.IPatternDetails;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKeyType;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.GenericStack;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.KeyCounter;
import com.evrerio.gtnl.common.crafting.quantum.crafting.inv.ICraftingInventory;

import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;

import java.util.List;
import java.util.Map;

import net.minecraft.world.World;

import org.junit.jupiter.api.Test;

/** Plan repair and cycle-seed reservations. */
class QuantumPlanRepairSeedsTest {

    /**
     * Stub key that returns itself as its primary key and null for its type and tag, with zero
     * fuzzy-search values.
     */
    static final class Key extends AEKey {
        public AEKeyType getType() { return null; }
        public Object getPrimaryKey() { return this; }
        public int getFuzzySearchValue() { return 0; }
        public int getFuzzySearchMaxValue() { return 0; }
        public Object toTag() { return null; }
    }

    /**
     * Builds a pattern with one input slot of multiplier 1 that accepts only the very key object
     * given, with no remaining key, no substitution and the outputs in the order passed.
     */
    static IPatternDetails pattern(GenericStack input, GenericStack... outputs) {
        var in = new IPatternDetails.IInput() {
            public GenericStack[] possibleInputs() { return new GenericStack[] { input }; }
            public long getMultiplier() { return 1; }
            public boolean isValid(AEKey what, World level) { return what == input.what(); }
            public AEKey getRemainingKey(AEKey template) { return null; }
        };
        return new IPatternDetails() {
            public IInput[] getInputs() { return new IInput[] { in }; }
            public List<GenericStack> getOutputs() { return List.of(outputs); }
            public boolean isCrafting() { return false; }
            public boolean canSubstitute() { return false; }
        };
    }

    /**
     * Inventory over a KeyCounter: only MODULATE changes the counter, and extract never gives more
     * than is stocked, so asking for 8 of 10 returns 8 and asking for 8 of 2 returns 2.
     */
    static ICraftingInventory inventory(KeyCounter stock) {
        return new ICraftingInventory() {
            public void insert(AEKey what, long amount, Actionable mode) {
                if (mode == Actionable.MODULATE) stock.add(what, amount);
            }
            public long extract(AEKey what, long amount, Actionable mode) {
                long taken = Math.min(amount, stock.get(what));
                if (mode == Actionable.MODULATE) stock.remove(what, taken);
                return taken;
            }
            public Iterable<AEKey> findFuzzyTemplates(AEKey input) { return List.of(input); }
        };
    }

    /**
     * Plan that always requests 64 of the key, with the given emitted and missing amounts and
     * empty used items.
     */
    static CraftingPlan plan(AEKey x, long emitted, long missing) {
        var emit = KeyCounter.checked();
        emit.add(x, emitted);
        var miss = KeyCounter.checked();
        miss.add(x, missing);
        return new CraftingPlan(new GenericStack(x, 64), 0, false, KeyCounter.checked(), emit, miss,
                new Object2LongOpenHashMap<>(), null);
    }

    @Test
    void repairAddsTheUncoveredPartOfTheRequestToTheMissingItems() throws Exception {
        var x = new Key();
        // The calculation has no patterns for any key and an empty inventory, so repair can take
        // nothing from stock.
        var calculation = new CraftingCalculation(null, what -> List.of(), inventory(KeyCounter.checked()),
                "test", new GenericStack(x, 64));
        var repaired = CraftingPlanCompactor.repair(plan(x, 16, 8), calculation);
        // 64 requested minus 16 emitted leaves 48, and the existing 8 missing are not added on
        // top.
        assertEquals(48, repaired.missingItems().get(x));
        assertEquals(16, repaired.emittedItems().get(x));
        // A request the emitters cover needs no repair.
        var covered = plan(x, 64, 0);
        // Emitters cover all 64, so repair returns the same plan object rather than a copy.
        assertSame(covered, CraftingPlanCompactor.repair(covered, calculation));
    }

    @Test
    void aSelfFeedingPatternHoldsItsSeedBackFromOutsideConsumers() {
        var x = new Key();
        var y = new Key();
        var z = new Key();
        // P eats 4 X and gives 3 X back (plus a Y); Q, outside the cycle, eats X for Z.
        var p = pattern(new GenericStack(x, 4), new GenericStack(x, 3), new GenericStack(y, 1));
        var q = pattern(new GenericStack(x, 1), new GenericStack(z, 1));
        // Remaining crafts per pattern; the reservations read this map on each query, so later
        // edits change the results.
        var remaining = new Object2LongOpenHashMap<IPatternDetails>(Map.of(p, 5L, q, 8L));
        var seeds = new CraftingSeedReservations(List.of(p, q), remaining::getLong);
        assertEquals(8, seeds.reserved(q, x));
        // Neither P itself nor a key Q does not take has anything held back.
        assertEquals(0, seeds.reserved(p, x));
        assertEquals(0, seeds.reserved(q, y));
        var stock = KeyCounter.checked();
        stock.add(x, 10);
        // With 8 reserved for Q, only 2 of the 10 stocked can be taken, and the rest stay in
        // stock.
        assertEquals(2, seeds.protect(q, inventory(stock)).extract(x, 8, Actionable.MODULATE));
        assertEquals(8, stock.get(x));
        // Once P has no crafts left, nothing is held back.
        remaining.put(p, 0L);
        assertEquals(0, seeds.reserved(q, x));
    }
}
