// Stand-in for AE2's CraftingJob: a plain planner. What is asked is crafted through the grid's patterns; their inputs
// come from what storage holds (or earlier crafts left over), and the rest is crafted the same way, recursively.
// What neither storage nor a pattern gives is missing, which makes the plan a simulation.
package appeng.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.World;

import appeng.api.config.Actionable;
import appeng.api.config.CraftingMode;
import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingJob;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.AEStackTypeRegistry;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.api.storage.data.IItemList;
import appeng.crafting.v2.CraftingCalculations;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.util.item.StackList;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class CraftingJob implements ICraftingJob {

    private final World world;
    private final ICraftingGrid crafting;
    private final IAEStack output;
    private final CraftingMode mode;
    private final MECraftingInventory storage;
    private final MECraftingInventory leftOver = new MECraftingInventory();
    private final Map<ICraftingPatternDetails, Long> crafts = new LinkedHashMap<>();
    private final IItemList<IAEStack> used = new StackList<>();
    private final IItemList<IAEStack> missing = new StackList<>();
    private long bytes;

    public CraftingJob(World world, IGrid grid, BaseActionSource src, IAEStack<?> output, CraftingMode mode) {
        this.world = world;
        this.crafting = grid.getCache(ICraftingGrid.class);
        this.output = output.copy();
        this.mode = mode;
        List<IAEStack<?>> stock = new ArrayList<>();
        IStorageGrid sg = grid.getCache(IStorageGrid.class);
        for (IAEStackType<?> type : AEStackTypeRegistry.getAllTypes()) {
            IMEMonitor monitor = sg == null ? null : sg.getMEMonitor(type);
            if (monitor != null) for (Object stack : monitor.getStorageList()) stock.add((IAEStack<?>) stack);
        }
        this.storage = new MECraftingInventory(stock);
        craft(this.output, this.output.getStackSize(), new ArrayList<>());
        for (IItemList<IAEStack> list : List.of(used, missing)) {
            for (IAEStack stack : list) bytes += CraftingCalculations.adjustByteCost(stack, stack.getStackSize());
        }
        for (Map.Entry<ICraftingPatternDetails, Long> e : crafts.entrySet()) {
            for (IAEStack<?> out : e.getKey().getCondensedAEOutputs()) {
                if (out == null) continue;
                bytes += CraftingCalculations.adjustByteCost(out, Math.multiplyExact(out.getStackSize(), e.getValue()));
            }
        }
    }

    // Takes what is there, then crafts the rest with the first pattern for it not already above it in the plan.
    private void request(IAEStack what, long amount, List<ICraftingPatternDetails> above) {
        IAEStack left = leftOver.extractItems(what.copy().setStackSize(amount), Actionable.MODULATE);
        if (left != null) amount -= left.getStackSize();
        IAEStack stored = amount > 0 ? storage.extractItems(what.copy().setStackSize(amount), Actionable.MODULATE) : null;
        if (stored != null) {
            used.add(stored);
            amount -= stored.getStackSize();
        }
        if (amount > 0) craft(what, amount, above);
    }

    private void craft(IAEStack what, long amount, List<ICraftingPatternDetails> above) {
        for (ICraftingPatternDetails details : crafting.getCraftingFor(what, null, 0, world)) {
            if (above.contains(details)) continue;
            long each = 0;
            for (IAEStack<?> out : details.getCondensedAEOutputs()) if (what.equals(out)) each += out.getStackSize();
            if (each <= 0) continue;
            long times = Math.ceilDiv(amount, each);
            crafts.merge(details, times, Long::sum);
            List<ICraftingPatternDetails> path = new ArrayList<>(above);
            path.add(details);
            for (IAEStack<?> in : details.getCondensedAEInputs()) {
                if (in != null) request(in, Math.multiplyExact(in.getStackSize(), times), path);
            }
            // What the crafts make beyond the amount is left for later requests.
            for (IAEStack<?> out : details.getCondensedAEOutputs()) {
                if (out == null) continue;
                long extra = Math.multiplyExact(out.getStackSize(), times) - (what.equals(out) ? amount : 0);
                if (extra > 0) leftOver.injectItems(out.copy().setStackSize(extra), Actionable.MODULATE);
            }
            return;
        }
        missing.add(what.copy().setStackSize(amount));
    }

    public boolean isSimulation() {
        return !missing.isEmpty() && mode != CraftingMode.IGNORE_MISSING;
    }

    @Override
    public CraftingMode getCraftingMode() {
        return mode;
    }

    @Override
    public IAEStack getOutput() {
        return output;
    }

    @Override
    public long getByteTotal() {
        return bytes;
    }

    @Override
    public void populatePlan(IItemList plan) {
        for (IAEStack stack : used) plan.addStorage(stack);
        for (IAEStack stack : missing) {
            plan.addRequestable(stack.copy().setStackSize(0).setCountRequestable(stack.getStackSize()));
        }
    }

    // The CPU gets the crafts and takes what they use from storage; a shortfall fails the branch, or in missing mode
    // is waited for.
    @Override
    public void startCrafting(MECraftingInventory storage, ICraftingCPU cpu, BaseActionSource src) {
        CraftingCPUCluster cluster = (CraftingCPUCluster) cpu;
        crafts.forEach(cluster::addCrafting);
        for (IAEStack stack : used) {
            IAEStack taken = storage.extractItems(stack.copy(), Actionable.MODULATE);
            long lacking = stack.getStackSize() - (taken == null ? 0 : taken.getStackSize());
            if (lacking > 0 && !cluster.isMissingMode()) throw new CraftBranchFailure(stack, lacking);
            if (lacking > 0) cluster.addEmitable(stack.copy().setStackSize(lacking));
            if (taken != null) cluster.addStorage(taken);
        }
        for (IAEStack stack : missing) {
            if (!cluster.isMissingMode()) throw new CraftBranchFailure(stack, stack.getStackSize());
            cluster.addEmitable(stack.copy());
        }
    }

    // Always returns false, because the constructor has already built the whole plan in one go.
    // AE2's job instead calculates for up to the given milliseconds on each call and returns true
    // until it has finished.
    @Override
    public boolean simulateFor(int milli) {
        return false;
    }
}
