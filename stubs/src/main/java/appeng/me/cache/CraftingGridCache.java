// Stand-in for AE2's CraftingGridCache: the grid's patterns, their mediums, emitables and CPUs.
package appeng.me.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.minecraft.world.World;

import appeng.api.config.CraftingMode;
import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingCallback;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingJob;
import appeng.api.networking.crafting.ICraftingMedium;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.data.IAEStack;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

public class CraftingGridCache implements ICraftingGrid {

    private static final ExecutorService CRAFTING_POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "AE Crafting Calculator");
        thread.setDaemon(true);
        return thread;
    });

    private final Map<ICraftingPatternDetails, List<ICraftingMedium>> craftingMethods = new LinkedHashMap<>();
    private final Set<IAEStack<?>> emitableItems = new LinkedHashSet<>();
    private final Set<ICraftingCPU> craftingCPUs = new LinkedHashSet<>();
    private ImmutableMap<IAEStack<?>, ImmutableList<ICraftingPatternDetails>> craftableItems = ImmutableMap.of();

    public static ExecutorService getCraftingPool() {
        return CRAFTING_POOL;
    }

    /** AE2's entry for a crafting request; its own planner (CraftingJobV2) is not stood in. */
    @SuppressWarnings("rawtypes")
    public Future<ICraftingJob> beginCraftingJob(World world, IGrid grid, BaseActionSource actionSrc, IAEStack<?> slotItem,
        CraftingMode craftingMode, ICraftingCallback cb) {
        if (world == null || grid == null || actionSrc == null || slotItem == null) {
            throw new IllegalArgumentException("Invalid Crafting Job Request");
        }
        throw new UnsupportedOperationException("AE2's own crafting planner is not stood in");
    }

    public void addCraftingOption(ICraftingMedium medium, ICraftingPatternDetails api) {
        craftingMethods.computeIfAbsent(api, k -> new ArrayList<>()).add(medium);
        rebuildCraftables();
    }

    public void addEmitable(IAEStack<?> stack) {
        emitableItems.add(stack.copy());
    }

    public void addCPU(ICraftingCPU cpu) {
        craftingCPUs.add(cpu);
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
        return craftableItems;
    }

    public ImmutableSet<IAEStack<?>> getEmitableItems() {
        return ImmutableSet.copyOf(emitableItems);
    }

    @Override
    public ImmutableCollection<ICraftingPatternDetails> getCraftingFor(IAEStack<?> whatToCraft,
        ICraftingPatternDetails details, int slot, World world) {
        if (whatToCraft == null) return ImmutableList.of();
        IAEStack<?> key = whatToCraft.copy();
        key.setStackSize(1);
        ImmutableList<ICraftingPatternDetails> res = craftableItems.get(key);
        return res == null ? ImmutableList.of() : res;
    }

    @Override
    public List<ICraftingMedium> getMediums(ICraftingPatternDetails key) {
        List<ICraftingMedium> mediums = craftingMethods.get(key);
        return mediums == null ? new ArrayList<>() : new ArrayList<>(mediums);
    }

    @Override
    public ImmutableSet<ICraftingCPU> getCpus() {
        return ImmutableSet.copyOf(craftingCPUs);
    }
}
