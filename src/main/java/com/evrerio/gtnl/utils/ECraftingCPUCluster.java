/*
 * Runs an AE2 crafting CPU cluster that can either act as an ordinary multiblock or, once a
 * QuantumComputer owner is set, as a virtual CPU whose grid, world, activity, dirty marks and tick
 * logic come from that machine. It also keeps per-pattern variant budgets that limit which
 * substitute items, and how many of each, a substitutable pattern may pull. Budgets are staged
 * before submitJob and merged into the active set only when the job is accepted. They then steer
 * getExtractItems, are reduced through consumeVariantBudget, saved with the cluster's NBT, and
 * cleared on completion or cancel.
 */
package com.evrerio.gtnl.utils;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.config.FuzzyMode;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingJob;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.energy.IEnergyGrid;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.networking.security.MachineSource;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.api.util.WorldCoord;
import appeng.me.cache.CraftingGridCache;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.tile.crafting.TileCraftingTile;

import com.evrerio.gtnl.common.machine.multiblock.QuantumComputer;
import com.evrerio.gtnl.utils.crafting.VariantBudgets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import org.jetbrains.annotations.Nullable;

public class ECraftingCPUCluster extends CraftingCPUCluster {

    /**
     * Key under which the active budgets are stored next to the base cluster data; it is written
     * only when there is at least one budget.
     */
    private static final String NBT_VARIANT_BUDGETS = "gtnl:variantBudgets";

    /**
     * When non-null, most overrides below route through this machine instead of the physical
     * multiblock; when null, they defer to the base class.
     */
    @Nullable
    private QuantumComputer virtualCPUOwner = null;
    /**
     * Active budgets consulted during extraction and availability checks for running jobs.
     */
    private final VariantBudgets variantBudgets = new VariantBudgets();
    /**
     * Budgets gathered for the next submitJob call; they are moved into the active set only if the
     * submit succeeds, and are dropped in either case.
     */
    private final VariantBudgets stagedVariantBudgets = new VariantBudgets();

    public ECraftingCPUCluster(WorldCoord min, WorldCoord max) {
        super(min, max);
    }

    public void setAvailableStorage(long availableStorage) {
        this.availableStorage = availableStorage;
    }

    public void setAccelerators(int accelerators) {
        this.accelerator = accelerators;
    }

    @Nullable
    public QuantumComputer getVirtualCPUOwner() {
        return virtualCPUOwner;
    }

    /**
     * The machine source is replaced too, so actions this cluster takes are attributed to the new
     * owner.
     */
    public void setVirtualCPUOwner(@Nullable QuantumComputer virtualCPUOwner) {
        this.virtualCPUOwner = virtualCPUOwner;
        this.machineSrc = new MachineSource(virtualCPUOwner);
    }

    /**
     * Setting both flags makes the cluster count as finished, and destroy() on a virtual CPU then
     * returns early, so the owner is not called back.
     */
    public void markDestroyed() {
        this.isDestroyed = true;
        this.isComplete = true;
    }

    public void setName(String name) {
        myName = name;
    }

    @Override
    public ICraftingLink submitJob(IGrid g, ICraftingJob job, BaseActionSource src, ICraftingRequester requestingMachine) {
        // Must be read before super.submitJob, which fills tasks when the job is accepted.
        final boolean idle = tasks.isEmpty() && waitingFor.isEmpty();
        final ICraftingLink link = super.submitJob(g, job, src, requestingMachine);
        if (link != null) {
            // A job started on an idle CPU discards budgets left from earlier work, while a job
            // added to a busy CPU merges with the budgets already there.
            if (idle) {
                variantBudgets.clear();
            }
            variantBudgets.addAll(stagedVariantBudgets);
        }
        // Staged budgets are cleared even when the submit fails, so they have to be staged right
        // before each submit.
        stagedVariantBudgets.clear();

        // The owner is told the job's byte total only while it still counts this cluster as its
        // virtual CPU.
        if (link != null && virtualCPUOwner != null && virtualCPUOwner.isVirtualCPU(this)) {
            virtualCPUOwner.onVirtualCPUSubmitJob(job.getByteTotal());
        }

        return link;
    }

    public void stageVariantBudget(ICraftingPatternDetails details, IAEStack<?> input, List<IAEStack<?>> variants) {
        stagedVariantBudgets.add(details, input, variants);
    }

    public void consumeVariantBudget(ICraftingPatternDetails details, InventoryCrafting table, List<IAEStack<?>> inputs) {
        variantBudgets.consume(details, table, inputs);
    }

    @Override
    protected ArrayList<IAEStack<?>> getExtractItems(IAEStack ingredient, ICraftingPatternDetails patternDetails) {
        // Budgets apply only to substitutable patterns with item ingredients; every other case
        // goes straight to the base matching.
        final IItemList<IAEStack<?>> budget = patternDetails.canSubstitute() && ingredient instanceof IAEItemStack
            ? variantBudgets.get(patternDetails, (IAEItemStack) ingredient)
            : null;
        if (budget != null) {
            final ArrayList<IAEStack<?>> planned = getBudgetedExtractItems((IAEItemStack) ingredient, patternDetails, budget);
            // A non-empty plan is used as is. An empty plan is still returned when the budget
            // total covers the need, which skips the base matching. Only a budget smaller than the
            // need falls back, for example a need of 4 with variants totalling 3.
            if (!planned.isEmpty() || VariantBudgets.total(budget) >= ingredient.getStackSize()) {
                return planned;
            }
        }
        return super.getExtractItems(ingredient, patternDetails);
    }

    /**
     * Plans the extraction across fuzzy matches that ignore damage and NBT, capped by each
     * variant's remaining budget. The plan is all or nothing: a craftable need of 4, with A
     * allowed 3 and stocked 3 and B allowed 5, gives A×3 and B×1, and a need that cannot be fully
     * met gives an empty list.
     */
    private ArrayList<IAEStack<?>> getBudgetedExtractItems(IAEItemStack ingredient, ICraftingPatternDetails details, IItemList<IAEStack<?>> budget) {
        final ArrayList<IAEStack<?>> list = new ArrayList<>();
        long needed = ingredient.getStackSize();

        for (IAEItemStack fuzz : inventory.findFuzzy(ingredient, FuzzyMode.IGNORE_ALL)) {
            if (fuzz.getStackSize() <= 0) {
                continue;
            }

            final long allowed = VariantBudgets.left(budget, fuzz);
            // Processing patterns need one variant whose budget covers the whole amount, while
            // crafting patterns may mix variants as long as each one fits the ingredient's slot.
            if (allowed <= 0 || (!details.isCraftable() && allowed < needed) || (details.isCraftable() && !isValidForSlot(details, ingredient, fuzz))) {
                continue;
            }

            IAEItemStack request = fuzz.copy();
            request.setStackSize(details.isCraftable() ? Math.min(needed, allowed) : needed);
            // SIMULATE only checks what the inventory could give; nothing is removed here.
            final IAEItemStack available = (IAEItemStack) inventory.extractItems(request, Actionable.SIMULATE);

            if (available != null && available.getStackSize() > 0) {
                if (!details.isCraftable()) {
                    // For processing patterns a variant is accepted only if it can supply exactly
                    // the full amount.
                    if (available.getStackSize() == needed) {
                        list.add(available);
                        return list;
                    }
                    continue;
                }

                list.add(available);
                needed -= available.getStackSize();
                if (needed <= 0) {
                    return list;
                }
            }
        }

        // A partial plan is discarded rather than returned.
        return new ArrayList<>();
    }

    /**
     * The first input slot equal to the ingredient decides whether the candidate fits; if no slot
     * matches, the candidate is rejected.
     */
    private boolean isValidForSlot(ICraftingPatternDetails details, IAEItemStack ingredient, IAEItemStack candidate) {
        final IAEStack<?>[] slots = details.getAEInputs();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].equals(ingredient)) {
                return details.isValidItemForSlot(i, candidate, getWorld());
            }
        }
        return false;
    }

    public boolean hasVariantBudget(ICraftingPatternDetails details) {
        return details.canSubstitute() && variantBudgets.has(details);
    }

    /**
     * Counts how much of an input the cluster could use under its budget. Crafting patterns sum
     * across valid variants, and processing patterns take the best single variant. For example, A
     * (stock 5, budget 3) and B (stock 10, budget 10) give 13 for crafting and 10 for processing.
     */
    public long getBudgetedAvailable(ICraftingPatternDetails details, IAEStack<?> input) {
        final IItemList<IAEStack<?>> budget = input instanceof IAEItemStack ? variantBudgets.get(details, (IAEItemStack) input) : null;
        if (budget == null) {
            // Without a budget, a size-1 copy is looked up and the available stack size is
            // returned, or 0 when nothing is found.
            final IAEStack<?> available = inventory.getAvailableItem(input.copy().setStackSize(1));
            return available == null ? 0 : available.getStackSize();
        }

        final IAEItemStack item = (IAEItemStack) input;
        long result = 0;
        for (IAEItemStack fuzz : inventory.findFuzzy(item, FuzzyMode.IGNORE_ALL)) {
            if (fuzz.getStackSize() <= 0 || (details.isCraftable() && !isValidForSlot(details, item, fuzz))) {
                continue;
            }

            final long usable = Math.min(fuzz.getStackSize(), VariantBudgets.left(budget, fuzz));
            result = details.isCraftable() ? result + usable : Math.max(result, usable);
        }
        return result;
    }

    @Override
    protected void completeJob() {
        super.completeJob();
        // Budgets are dropped only once the base class has marked the job complete.
        if (isComplete) {
            variantBudgets.clear();
        }
    }

    @Override
    public void writeToNBT(NBTTagCompound data) {
        super.writeToNBT(data);
        if (!variantBudgets.isEmpty()) {
            data.func_74782_a(NBT_VARIANT_BUDGETS, variantBudgets.writeToNBT());
        }
    }

    @Override
    public void readFromNBT(NBTTagCompound data) {
        super.readFromNBT(data);
        // VariantBudgets.readFromNBT clears first, so the loaded budgets replace any budgets held
        // in memory instead of adding to them.
        variantBudgets.readFromNBT(data.func_150295_c(NBT_VARIANT_BUDGETS, 10));
    }

    @Override
    public void cancel() {
        super.cancel();
        // Cancelling clears the budgets; a virtual CPU that then holds no items is also destroyed.
        variantBudgets.clear();
        if (virtualCPUOwner == null) return;
        if (isInventoryEmpty()) {
            destroy();
        }
    }

    @Override
    public void updateCraftingLogic(IGrid grid, IEnergyGrid eg, CraftingGridCache cc) {
        // Ordinary clusters use the base logic, and the path below mirrors it while taking
        // activity from the owner's proxy.
        if (virtualCPUOwner == null) {
            super.updateCraftingLogic(grid, eg, cc);
            return;
        }

        if (myLastLink != null && myLastLink.isCanceled()) {
            myLastLink = null;
            this.cancel();
        }

        // A finished, empty cluster that the owner no longer counts as its virtual CPU is torn
        // down.
        if (isComplete && !virtualCPUOwner.isVirtualCPU(this) && isInventoryEmpty()) {
            destroy();
            return;
        }

        if (!virtualCPUOwner.getProxy().isActive()) return;

        if (isComplete) {
            if (inventory.isEmpty()) return;
            // A finished job with items left returns them to the network before anything else
            // happens.
            storeItems();
        } else {
            waiting = false;
            if (waiting || tasks.isEmpty()) return;
            // The operations allowed this tick are accelerator + 1 minus the operations used over
            // the last three ticks; for example, accelerator 4 with history 2, 1, 0 leaves 2.
            remainingOperations = accelerator + 1 - (usedOps[0] + usedOps[1] + usedOps[2]);

            int started = remainingOperations;
            workableTasks.clear();
            workableTasks.putAll(tasks);
            knownBusyMediums.clear();

            if (remainingOperations > 0) {
                // Crafting repeats while a pass changed something and operations remain.
                do {
                    somethingChanged = false;
                    executeCrafting(eg, cc);
                } while (somethingChanged && remainingOperations > 0);
            }

            // The history shifts by one tick, and index 0 records the operations spent on this
            // tick.
            usedOps[2] = usedOps[1];
            usedOps[1] = usedOps[0];
            usedOps[0] = started - remainingOperations;
            knownBusyMediums.clear();

            // The cluster waits when it had operations to spare but no pass made progress.
            if (remainingOperations > 0 && !somethingChanged) {
                waiting = true;
            }
        }
    }

    @Override
    public void destroy() {
        if (virtualCPUOwner == null) {
            super.destroy();
            return;
        }

        // Once flagged destroyed, for example by markDestroyed, both the owner callback and the
        // base teardown are skipped.
        if (isDestroyed) return;
        virtualCPUOwner.onCPUDestroyed(this);
        super.destroy();
    }

    @Override
    public boolean isActive() {
        if (virtualCPUOwner == null) return super.isActive();
        return virtualCPUOwner.getProxy().isActive();
    }

    @Override
    public IGrid getGrid() {
        if (virtualCPUOwner == null) return super.getGrid();

        IGridNode node = virtualCPUOwner.getProxy().getNode();
        return node == null ? null : node.getGrid();
    }

    @Override
    protected TileCraftingTile getCore() {
        // A virtual CPU reports no core tile.
        return virtualCPUOwner == null ? super.getCore() : null;
    }

    @Override
    protected World getWorld() {
        // The world of a virtual CPU is the world of the owner's base tile entity.
        return virtualCPUOwner == null ? super.getWorld() : virtualCPUOwner.getBaseMetaTileEntity().getWorld();
    }

    @Override
    public void markDirty() {
        if (virtualCPUOwner == null) {
            super.markDirty();
            return;
        }

        // The dirty mark goes to the owning machine instead.
        virtualCPUOwner.func_70296_d();
    }

    /**
     * Gathers every available item into a fresh list and reports whether that list is empty.
     */
    private boolean isInventoryEmpty() {
        IItemList<IAEItemStack> itemList = AEApi.instance()
            .storage()
            .createItemList();
        inventory.getAvailableItems(itemList);
        return itemList.isEmpty();
    }
}
