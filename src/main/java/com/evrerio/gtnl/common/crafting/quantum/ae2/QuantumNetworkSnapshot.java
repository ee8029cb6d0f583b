package com.evrerio.gtnl.common.crafting.quantum.ae2;

import appeng.api.config.Actionable;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.storage.IStorageGrid;
import appeng.crafting.MECraftingInventory;
import appeng.me.cache.CraftingGridCache;

import com.evrerio.gtnl.common.crafting.quantum.api.crafting.IPatternDetails;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.crafting.ICraftingNetwork;
import com.evrerio.gtnl.common.crafting.quantum.crafting.inv.ICraftingInventory;

import java.util.Collection;
import java.util.List;

import net.minecraft.world.World;

/**
 * A quantum calculation's view of one network: its patterns (decoded through the grid's
 * {@link QuantumCraftingCache} revision) and its stored stock.
 */
public class QuantumNetworkSnapshot implements ICraftingNetwork, ICraftingInventory {

    private final IStorageGrid storage;
    private final ICraftingGrid crafting;
    private final World world;
    private final StackKeyFactory keys;

    public QuantumNetworkSnapshot(IStorageGrid storage, ICraftingGrid crafting, World world) {
        this.storage = storage;
        this.crafting = crafting;
        this.world = world;
        this.keys = crafting instanceof CraftingGridCache grid ? QuantumCraftingCache.revisionOf(grid)
            .getKeys() : new StackKeyFactory();
    }

    public StackKeyFactory getKeyFactory() {
        return keys;
    }

    /** A crafting inventory over the network's current stock of {@code keys}. */
    public MECraftingInventory createStorageView(List<AEKey> keys) {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public Collection<IPatternDetails> getCraftingFor(AEKey what) {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public void insert(AEKey what, long amount, Actionable mode) {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode) {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public Iterable<AEKey> findFuzzyTemplates(AEKey input) {
        throw new UnsupportedOperationException("not yet joined");
    }
}
