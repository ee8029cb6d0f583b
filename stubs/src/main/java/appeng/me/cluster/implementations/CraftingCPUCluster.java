// Stand-in for AE2's CraftingCPUCluster: a crafting CPU that holds a job's items and pushes its patterns.
package appeng.me.cluster.implementations;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;

import appeng.api.config.Actionable;
import appeng.api.config.CraftingMode;
import appeng.api.config.FuzzyMode;
import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingJob;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.networking.crafting.ICraftingMedium;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.energy.IEnergyGrid;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.networking.security.MachineSource;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.AEStackTypeRegistry;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.api.storage.data.IItemList;
import appeng.api.util.WorldCoord;
import appeng.container.ContainerNull;
import appeng.crafting.CraftBranchFailure;
import appeng.crafting.CraftingLink;
import appeng.crafting.MECraftingInventory;
import appeng.me.cache.CraftingGridCache;
import appeng.me.diagnostics.CraftingDiagnosticSessionCrafts;
import appeng.me.diagnostics.CraftingDiagnosticSessionId;
import appeng.tile.crafting.TileCraftingTile;
import appeng.util.inv.MEInventoryCrafting;
import appeng.util.item.StackList;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class CraftingCPUCluster implements ICraftingCPU {

    public static class TaskProgress {

        public long value;

        /** The crafts of this task still counted per crafting diagnostic session, oldest first. */
        public final java.util.LinkedList<Object> diagnosticSessionCrafts = new java.util.LinkedList<>();
    }

    protected final WorldCoord min;
    protected final WorldCoord max;
    protected final Map<ICraftingPatternDetails, TaskProgress> tasks = new LinkedHashMap<>();
    protected final Map<ICraftingPatternDetails, TaskProgress> workableTasks = new LinkedHashMap<>();
    protected final Set<ICraftingMedium> knownBusyMediums = new HashSet<>();
    protected final int[] usedOps = new int[3];
    protected IItemList<IAEStack<?>> waitingFor = new StackList<>();
    protected MECraftingInventory inventory = new MECraftingInventory();
    /** The outputs the crafts each diagnostic session traced are expected to give. */
    protected final Map<CraftingDiagnosticSessionId, IItemList<IAEStack<?>>> diagnosticOutputs = new LinkedHashMap<>();
    protected MachineSource machineSrc;
    protected ICraftingLink myLastLink;
    /** What the running job makes for its requester, less what has come of it so far. */
    private IAEStack<?> finalOutput;
    protected String myName = "";
    protected long availableStorage;
    protected int accelerator;
    protected int remainingOperations;
    protected boolean isDestroyed;
    protected boolean isComplete = true;
    protected boolean waiting;
    protected boolean somethingChanged;
    private static long lastDiagnosticSession;
    /** The diagnostic session the running job's crafts are traced under. */
    private CraftingDiagnosticSessionId diagnosticSession;
    private boolean isMissingMode;
    private IGrid grid;
    private TileCraftingTile core;

    public CraftingCPUCluster(WorldCoord min, WorldCoord max) {
        this.min = min;
        this.max = max;
    }

    public ICraftingLink submitJob(IGrid g, ICraftingJob job, BaseActionSource src, ICraftingRequester requestingMachine) {
        // AE2 also refuses a CPU that still has tasks or still waits for items. Here only the
        // destroyed state, job support and storage size are checked, so a CPU with a running job
        // can take another.
        if (isDestroyed || job == null || !job.supportsCPUCluster(this) || job.getByteTotal() > availableStorage) {
            return null;
        }
        List<IAEStack<?>> stock = new ArrayList<>();
        IStorageGrid storage = g == null ? null : g.getCache(IStorageGrid.class);
        if (storage != null) {
            for (IAEStackType<?> type : AEStackTypeRegistry.getAllTypes()) {
                IMEMonitor monitor = storage.getMEMonitor(type);
                if (monitor != null) for (Object stack : monitor.getStorageList()) stock.add((IAEStack<?>) stack);
            }
        }
        MECraftingInventory ci = new MECraftingInventory(stock);
        // A job that fails a branch takes nothing: the CPU goes back to what it held before.
        Map<ICraftingPatternDetails, TaskProgress> tasksBefore = new LinkedHashMap<>();
        tasks.forEach((details, progress) -> {
            TaskProgress copy = new TaskProgress();
            copy.value = progress.value;
            copy.diagnosticSessionCrafts.addAll(progress.diagnosticSessionCrafts);
            tasksBefore.put(details, copy);
        });
        IItemList<IAEStack<?>> waitingBefore = new StackList<>();
        for (IAEStack<?> stack : waitingFor) waitingBefore.add(stack);
        MECraftingInventory inventoryBefore = new MECraftingInventory(inventory.getAvailableItems(new StackList<>()));
        boolean missingModeBefore = this.isMissingMode;
        this.diagnosticSession = new CraftingDiagnosticSessionId(++lastDiagnosticSession);
        this.isMissingMode = job.getCraftingMode() == CraftingMode.IGNORE_MISSING;
        try {
            job.startCrafting(ci, this, src);
        } catch (CraftBranchFailure e) {
            tasks.clear();
            tasks.putAll(tasksBefore);
            waitingFor = waitingBefore;
            inventory = inventoryBefore;
            isMissingMode = missingModeBefore;
            return null;
        }
        if (storage != null) {
            for (IAEStack taken : ci.getExtractedItems()) {
                IMEMonitor monitor = storage.getMEMonitor(taken.getStackType());
                if (monitor != null) monitor.extractItems(taken.copy(), Actionable.MODULATE, src);
            }
        }
        this.grid = g;
        this.isComplete = false;
        this.finalOutput = ((IAEStack<?>) job.getOutput()).copy();
        // AE2 builds the link with the requester, which receives the final output through it. Here
        // requestingMachine is unused and the link carries no requester.
        this.myLastLink = new CraftingLink();
        markDirty();
        return myLastLink;
    }

    public void addCrafting(ICraftingPatternDetails details, long crafts) {
        TaskProgress progress = tasks.computeIfAbsent(details, d -> new TaskProgress());
        progress.value += crafts;
        if (diagnosticSession != null) progress.diagnosticSessionCrafts.add(new CraftingDiagnosticSessionCrafts(diagnosticSession, crafts));
    }

    protected CraftingDiagnosticSessionId consumeDiagnosticSession(TaskProgress progress) {
        return CraftingDiagnosticSessionCrafts.consumeOne(progress.diagnosticSessionCrafts);
    }

    protected void recordDiagnosticOutput(IAEStack<?> output, CraftingDiagnosticSessionId session) {
        if (session != null) diagnosticOutputs.computeIfAbsent(session, s -> new StackList<>()).add(output);
    }

    // What enters the grid while the job waits for it is ticked off. While crafts are left to push, the CPU takes it
    // to craft on with, else it goes on to storage; of the job's final output it keeps only what those crafts still
    // need (a ring's seed), as AE2's does. The rest of it goes on to storage, and once all of it has come the job is
    // complete, as AE2's is.
    public IAEStack<?> injectItems(IAEStack<?> input, Actionable mode, BaseActionSource src) {
        IAEStack<?> waiting = isComplete || input == null ? null : waitingFor.findPrecise(input);
        if (waiting == null || waiting.getStackSize() <= 0) return input;
        long taken = Math.min(waiting.getStackSize(), input.getStackSize());
        boolean last = input.equals(finalOutput);
        long kept = last ? Math.min(taken, stillNeeded(input)) : tasks.isEmpty() ? 0 : taken;
        if (mode == Actionable.MODULATE) {
            waiting.setStackSize(waiting.getStackSize() - taken);
            if (kept > 0) inventory.injectItems(input.copy().setStackSize(kept), Actionable.MODULATE);
            if (last && taken > kept) {
                finalOutput.setStackSize(finalOutput.getStackSize() - (taken - kept));
                if (finalOutput.getStackSize() <= 0) completeJob();
            }
            markDirty();
        }
        // AE2 passes the final output to the requester through the job's link. Here it is
        // returned, so it goes on to the grid's other cells.
        if (kept == 0) return input;
        return kept == input.getStackSize() ? null : input.copy().setStackSize(input.getStackSize() - kept);
    }

    /** How much of the stack the crafts left to push take, less what the CPU holds of it. */
    private long stillNeeded(IAEStack<?> stack) {
        long needed = 0;
        for (Map.Entry<ICraftingPatternDetails, TaskProgress> task : tasks.entrySet()) {
            for (IAEStack<?> in : task.getKey().getCondensedAEInputs()) {
                if (stack.equals(in)) needed += in.getStackSize() * task.getValue().value;
            }
        }
        IAEStack<?> held = inventory.getAvailableItem(stack.copy().setStackSize(1));
        return Math.max(0, needed - (held == null ? 0 : held.getStackSize()));
    }

    public void addEmitable(IAEStack<?> stack) {
        waitingFor.add(stack);
    }

    public void addStorage(IAEStack<?> stack) {
        inventory.injectItems(stack, Actionable.MODULATE);
    }

    public boolean isMissingMode() {
        return isMissingMode;
    }

    protected ArrayList<IAEStack<?>> getExtractItems(IAEStack ingredient, ICraftingPatternDetails patternDetails) {
        ArrayList<IAEStack<?>> list = new ArrayList<>();
        if (patternDetails.canSubstitute() && ingredient instanceof IAEItemStack item) {
            long needed = item.getStackSize();
            for (IAEItemStack fuzz : inventory.findFuzzy(item, FuzzyMode.IGNORE_ALL)) {
                if (needed <= 0) break;
                IAEStack<?> available = inventory.extractItems(fuzz.copy().setStackSize(needed), Actionable.SIMULATE);
                if (available == null || available.getStackSize() <= 0) continue;
                list.add(available);
                needed -= available.getStackSize();
            }
            return needed <= 0 ? list : new ArrayList<>();
        }
        IAEStack<?> available = inventory.extractItems(ingredient.copy(), Actionable.SIMULATE);
        if (available != null && available.getStackSize() == ingredient.getStackSize()) list.add(available);
        return list;
    }

    /** One craft's inputs as the inventory holds them, or null when one is missing. */
    protected List<IAEStack<?>> getExpandedInputs(ICraftingPatternDetails details) {
        List<IAEStack<?>> inputs = new ArrayList<>();
        for (IAEStack<?> input : details.getCondensedAEInputs()) {
            if (input == null) continue;
            List<IAEStack<?>> got = getExtractItems(input, details);
            if (got.isEmpty()) return null;
            inputs.addAll(got);
        }
        return inputs;
    }

    public void updateCraftingLogic(IGrid grid, IEnergyGrid eg, CraftingGridCache cc) {
        if (myLastLink != null && myLastLink.isCanceled()) {
            myLastLink = null;
            cancel();
        }
        if (isComplete) {
            if (!inventory.isEmpty()) storeItems();
            return;
        }
        waiting = false;
        if (tasks.isEmpty()) return;
        remainingOperations = accelerator + 1 - (usedOps[0] + usedOps[1] + usedOps[2]);
        int started = remainingOperations;
        workableTasks.clear();
        workableTasks.putAll(tasks);
        knownBusyMediums.clear();
        if (remainingOperations > 0) {
            do {
                somethingChanged = false;
                executeCrafting(eg, cc);
            } while (somethingChanged && remainingOperations > 0);
        }
        usedOps[2] = usedOps[1];
        usedOps[1] = usedOps[0];
        usedOps[0] = started - remainingOperations;
        knownBusyMediums.clear();
        if (remainingOperations > 0 && !somethingChanged) waiting = true;
    }

    // AE2 draws power from the energy grid for each pushed craft and skips the craft when too
    // little is available. Here the energy grid is never used, so crafts cost nothing.
    protected void executeCrafting(IEnergyGrid eg, CraftingGridCache cc) {
        for (Map.Entry<ICraftingPatternDetails, TaskProgress> task : new ArrayList<>(workableTasks.entrySet())) {
            if (remainingOperations <= 0) return;
            ICraftingPatternDetails details = task.getKey();
            if (task.getValue().value <= 0) {
                tasks.remove(details);
                workableTasks.remove(details);
                continue;
            }
            for (ICraftingMedium medium : cc.getMediums(details)) {
                if (task.getValue().value <= 0 || remainingOperations <= 0) break;
                if (knownBusyMediums.contains(medium) || medium.isBusy()) {
                    knownBusyMediums.add(medium);
                    continue;
                }
                List<IAEStack<?>> inputs = getExpandedInputs(details);
                if (inputs == null) continue;
                MEInventoryCrafting table = new MEInventoryCrafting(new ContainerNull(), 3, 3);
                List<IAEStack<?>> taken = new ArrayList<>();
                int slot = 0;
                for (IAEStack<?> input : inputs) {
                    IAEStack<?> got = inventory.extractItems(input, Actionable.MODULATE);
                    if (got == null) break;
                    taken.add(got);
                    if (got instanceof IAEItemStack item && slot < 9) {
                        table.setAEStackInSlot(slot, item);
                        table.func_70299_a(slot++, item.getItemStack());
                    }
                }
                // A short extraction or a refused push puts the taken inputs back.
                if (taken.size() < inputs.size() || !medium.pushPattern(details, table)) {
                    for (IAEStack<?> got : taken) inventory.injectItems(got, Actionable.MODULATE);
                    continue;
                }
                CraftingDiagnosticSessionId session = consumeDiagnosticSession(task.getValue());
                for (IAEStack<?> output : details.getCondensedAEOutputs()) {
                    if (output == null) continue;
                    waitingFor.add(output.copy());
                    recordDiagnosticOutput(output.copy(), session);
                }
                somethingChanged = true;
                remainingOperations--;
                if (--task.getValue().value <= 0) {
                    tasks.remove(details);
                    workableTasks.remove(details);
                }
            }
        }
    }

    protected void storeItems() {
        IGrid g = getGrid();
        IStorageGrid storage = g == null ? null : g.getCache(IStorageGrid.class);
        if (storage == null) return;
        List<IAEStack> held = new ArrayList<>();
        inventory.getAvailableItems(new StackList<>()).forEach(s -> held.add((IAEStack) s));
        for (IAEStack stack : held) {
            IMEMonitor monitor = storage.getMEMonitor(stack.getStackType());
            if (monitor == null) continue;
            IAEStack taken = inventory.extractItems(stack.copy(), Actionable.MODULATE);
            if (taken == null) continue;
            IAEStack rejected = (IAEStack) monitor.injectItems(taken, Actionable.MODULATE, machineSrc);
            if (rejected != null) inventory.injectItems(rejected, Actionable.MODULATE);
        }
    }

    protected void completeJob() {
        isComplete = true;
        if (myLastLink instanceof CraftingLink link) link.markDone();
        markDirty();
    }

    public void cancel() {
        if (myLastLink != null) myLastLink.cancel();
        tasks.clear();
        workableTasks.clear();
        waitingFor = new StackList<>();
        isComplete = true;
        myLastLink = null;
        storeItems();
        markDirty();
    }

    public void destroy() {
        if (isDestroyed) return;
        isDestroyed = true;
        if (!isComplete) cancel();
    }

    public boolean isActive() {
        // AE2 counts a CPU as active only while its core tile's grid node is active. Here only
        // destroy() turns it off.
        return !isDestroyed;
    }

    public IGrid getGrid() {
        return grid;
    }

    protected TileCraftingTile getCore() {
        // Nothing in this stub assigns core, so this is always null; markDirty then does nothing
        // and getWorld gives null. AE2 returns the cluster's first crafting tile.
        return core;
    }

    protected World getWorld() {
        TileCraftingTile tile = getCore();
        return tile == null ? null : tile.func_145831_w();
    }

    public void markDirty() {
        TileCraftingTile tile = getCore();
        if (tile != null) tile.func_70296_d();
    }

    public void writeToNBT(NBTTagCompound data) {
        // AE2 also saves the tasks and the link. Here neither is written, so a reloaded CPU has no
        // tasks and no link.
        data.func_74778_a("myName", myName == null ? "" : myName);
        data.func_74757_a("isComplete", isComplete);
        data.func_74782_a("inventory", writeList(inventory.getAvailableItems(new StackList<>())));
        data.func_74782_a("waitingFor", writeList(waitingFor));
        if (finalOutput != null) data.func_74782_a("finalOutput", finalOutput.toNBTGeneric());
    }

    public void readFromNBT(NBTTagCompound data) {
        myName = data.func_74779_i("myName");
        isComplete = !data.func_74764_b("isComplete") || data.func_74767_n("isComplete");
        inventory = new MECraftingInventory(readList(data.func_150295_c("inventory", 10)));
        waitingFor = new StackList<>();
        for (IAEStack<?> stack : readList(data.func_150295_c("waitingFor", 10))) waitingFor.add(stack);
        finalOutput = data.func_74764_b("finalOutput") ? IAEStack.fromNBTGeneric(data.func_74775_l("finalOutput")) : null;
    }

    private static NBTTagList writeList(Iterable<? extends IAEStack> stacks) {
        NBTTagList list = new NBTTagList();
        for (IAEStack stack : stacks) list.func_74742_a(stack.toNBTGeneric());
        return list;
    }

    private static List<IAEStack<?>> readList(NBTTagList list) {
        List<IAEStack<?>> stacks = new ArrayList<>();
        for (int i = 0; i < list.func_74745_c(); i++) {
            IAEStack<?> stack = IAEStack.fromNBTGeneric(list.func_150305_b(i));
            if (stack != null) stacks.add(stack);
        }
        return stacks;
    }
}
