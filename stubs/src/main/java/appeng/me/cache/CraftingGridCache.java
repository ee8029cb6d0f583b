// Stand-in for AE2's CraftingGridCache: the patterns the grid's crafting providers give, their mediums, emitables
// and the CPUs of the grid's machines.
package appeng.me.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.minecraft.world.World;

import appeng.api.config.Actionable;
import appeng.api.config.CraftingMode;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingCallback;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingJob;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.networking.crafting.ICraftingMedium;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.crafting.ICraftingProviderHelper;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.energy.IEnergyGrid;
import appeng.api.networking.events.MENetworkCraftingPatternChange;
import appeng.api.networking.events.MENetworkEventSubscribe;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.ICellContainer;
import appeng.api.storage.IMEInventory;
import appeng.api.storage.IMEInventoryHandler;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.api.storage.data.IItemList;
import appeng.crafting.CraftingJob;
import appeng.me.Grid;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.tile.crafting.TileCraftingTile;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class CraftingGridCache implements ICraftingGrid, ICraftingProviderHelper, ICellContainer {

    private static final ExecutorService CRAFTING_POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "AE Crafting Calculator");
        thread.setDaemon(true);
        return thread;
    });

    private final Grid grid;
    private volatile Map<ICraftingPatternDetails, List<ICraftingMedium>> craftingMethods = new LinkedHashMap<>();
    private Map<ICraftingPatternDetails, List<ICraftingMedium>> collecting;
    private boolean patternsChecked;
    private final Set<IAEStack<?>> emitableItems = new LinkedHashSet<>();
    private final Set<ICraftingCPU> craftingCPUs = new LinkedHashSet<>();
    private volatile ImmutableMap<IAEStack<?>, ImmutableList<ICraftingPatternDetails>> craftableItems = ImmutableMap.of();

    /** A cache of no grid holds only the options added to it. */
    public CraftingGridCache() {
        this(null);
    }

    public CraftingGridCache(Grid grid) {
        this.grid = grid;
    }

    public static ExecutorService getCraftingPool() {
        return CRAFTING_POOL;
    }

    /** AE2's entry for a crafting request: its planner plans it here, at once. */
    @SuppressWarnings("rawtypes")
    public Future<ICraftingJob> beginCraftingJob(World world, IGrid grid, BaseActionSource actionSrc, IAEStack<?> slotItem,
        CraftingMode craftingMode, ICraftingCallback cb) {
        if (world == null || grid == null || actionSrc == null || slotItem == null) {
            throw new IllegalArgumentException("Invalid Crafting Job Request");
        }
        // AE2 hands the job to the crafting pool and the future completes when that thread
        // finishes. Here the future is already done on return, the callback runs on the calling
        // thread, and the pool is not used.
        ICraftingJob job = new CraftingJob(world, grid, actionSrc, slotItem, craftingMode);
        if (cb != null) cb.calculationComplete(job);
        return CompletableFuture.completedFuture(job);
    }

    /** Starts the planned job on the given CPU, or on the first of the grid's CPUs that takes it. */
    public ICraftingLink submitJob(ICraftingJob job, ICraftingRequester requestingMachine, ICraftingCPU target,
        boolean prioritizePower, BaseActionSource src) {
        // In this stub prioritizePower is ignored and the CPUs are tried in set order. AE2 first
        // keeps only free CPUs with enough storage and sorts them by co-processors and storage,
        // weighing prioritizePower.
        for (ICraftingCPU cpu : target == null ? getCpus() : ImmutableSet.of(target)) {
            ICraftingLink link = cpu instanceof CraftingCPUCluster cluster
                ? cluster.submitJob(grid, job, src, requestingMachine) : null;
            if (link != null) return link;
        }
        return null;
    }

    @Override
    public void addCraftingOption(ICraftingMedium medium, ICraftingPatternDetails api) {
        if (collecting != null) {
            collecting.computeIfAbsent(api, k -> new ArrayList<>()).add(medium);
            return;
        }
        craftingMethods.computeIfAbsent(api, k -> new ArrayList<>()).add(medium);
        rebuildCraftables();
    }

    // A provider that posts a change of its patterns is asked for them again at once.
    @MENetworkEventSubscribe
    public synchronized void updatePatterns(MENetworkCraftingPatternChange change) {
        // In this stub the flag is only cleared, and the providers are asked again the next time
        // patterns, mediums or craftables are read. AE2 asks them again inside this handler.
        patternsChecked = false;
    }

    // AE2 asks every crafting provider on the grid for its patterns, here at most once a tick; the craftables change
    // only when the patterns do.
    private synchronized void updatePatterns() {
        if (grid == null || patternsChecked) return;
        patternsChecked = true;
        collecting = new LinkedHashMap<>();
        try {
            for (IGridNode node : List.copyOf(grid.getNodes())) {
                if (node.getMachine() instanceof ICraftingProvider provider) provider.provideCrafting(this);
            }
            if (!collecting.equals(craftingMethods)) {
                craftingMethods = collecting;
                rebuildCraftables();
            }
        } finally {
            collecting = null;
        }
    }

    // The clusters of the grid's crafting storage; other machines' CPUs join them here.
    private void updateCPUClusters() {
        craftingCPUs.clear();
        for (IGridNode node : List.copyOf(grid.getNodes())) {
            if (node.getMachine() instanceof TileCraftingTile tile && tile.getCluster() != null) {
                craftingCPUs.add(tile.getCluster());
            }
        }
    }

    // AE2 clears its emitables each time it asks the providers for their patterns again. Here the
    // set is never cleared, so it only grows.
    public void addEmitable(IAEStack<?> stack) {
        emitableItems.add(stack.copy());
    }

    private void rebuildCraftables() {
        Map<IAEStack<?>, List<ICraftingPatternDetails>> byOutput = new LinkedHashMap<>();
        for (ICraftingPatternDetails details : craftingMethods.keySet()) {
            for (IAEStack<?> out : details.getCondensedAEOutputs()) {
                if (out == null) continue;
                IAEStack<?> key = out.copy();
                key.setStackSize(1);
                byOutput.computeIfAbsent(key, k -> new ArrayList<>()).add(details);
            }
        }
        ImmutableMap.Builder<IAEStack<?>, ImmutableList<ICraftingPatternDetails>> builder = ImmutableMap.builder();
        byOutput.forEach((k, v) -> builder.put(k, ImmutableList.copyOf(v)));
        craftableItems = builder.build();
    }

    public ImmutableMap<IAEStack<?>, ImmutableList<ICraftingPatternDetails>> getCraftingMultiPatterns() {
        updatePatterns();
        return craftableItems;
    }

    public ImmutableSet<IAEStack<?>> getEmitableItems() {
        return ImmutableSet.copyOf(emitableItems);
    }

    @Override
    public ImmutableCollection<ICraftingPatternDetails> getCraftingFor(IAEStack<?> whatToCraft,
        ICraftingPatternDetails details, int slot, World world) {
        if (whatToCraft == null) return ImmutableList.of();
        updatePatterns();
        IAEStack<?> key = whatToCraft.copy();
        key.setStackSize(1);
        ImmutableList<ICraftingPatternDetails> res = craftableItems.get(key);
        return res == null ? ImmutableList.of() : res;
    }

    @Override
    public List<ICraftingMedium> getMediums(ICraftingPatternDetails key) {
        updatePatterns();
        List<ICraftingMedium> mediums = craftingMethods.get(key);
        return mediums == null ? new ArrayList<>() : new ArrayList<>(mediums);
    }

    @Override
    public synchronized ImmutableSet<ICraftingCPU> getCpus() {
        if (grid != null) updateCPUClusters();
        return ImmutableSet.copyOf(craftingCPUs);
    }

    // Each server tick the grid's CPUs work on their jobs.
    public void onUpdateTick() {
        synchronized (this) {
            patternsChecked = false;
        }
        IEnergyGrid energy = grid.getCache(IEnergyGrid.class);
        for (ICraftingCPU cpu : getCpus()) {
            if (cpu instanceof CraftingCPUCluster cluster) cluster.updateCraftingLogic(grid, energy, this);
        }
    }

    // The grid's storage lists what its patterns make as craftable, and what enters it goes first to the CPUs that
    // wait for it, as AE2's crafting cell does.
    @Override
    public List<IMEInventoryHandler> getCellArray(IAEStackType<?> type) {
        return List.of(new IMEInventoryHandler() {

            @Override
            public IAEStack injectItems(IAEStack input, Actionable mode, BaseActionSource src) {
                for (ICraftingCPU cpu : getCpus()) {
                    if (input == null || !(cpu instanceof CraftingCPUCluster cluster)) continue;
                    input = cluster.injectItems(input, mode, src);
                }
                return input;
            }

            @Override
            public IAEStack extractItems(IAEStack request, Actionable mode, BaseActionSource src) {
                return null;
            }

            @Override
            public IItemList getAvailableItems(IItemList out, int iteration) {
                // Only the craftables from patterns are listed here. AE2 also lists its emitables
                // as craftable.
                for (IAEStack<?> stack : getCraftingMultiPatterns().keySet()) {
                    if (stack.getStackType() == type) out.addCrafting(stack.copy());
                }
                return out;
            }
        });
    }

    @Override
    public void saveChanges(IMEInventory cellInventory) {}
}
