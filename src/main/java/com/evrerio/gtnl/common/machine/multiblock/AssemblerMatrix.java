/*
 * A multiblock that acts as an AE2 crafting provider. It offers the patterns in its
 * PatternInventory to the grid, and for each pushed craft it queues the outputs and container
 * returns in an AssemblerMatrixTasks. Each recipe check first injects the queued returns into
 * network storage, then takes a batch with takeBatch(BATCH_SIZE) and starts a run of CYCLE_TICKS.
 * When the run ends, outputAfterRecipe injects that batch, or puts it back in the queue when the
 * grid cannot be reached. The proxy joins a neighbouring grid on server ticks while the structure
 * is formed. Patterns and the task queue are saved to NBT.
 */
package com.evrerio.gtnl.common.machine.multiblock;

import static com.evrerio.gtnl.utils.StructureUtils.CUBE_OFFSET_X;
import static com.evrerio.gtnl.utils.StructureUtils.CUBE_OFFSET_Y;
import static com.evrerio.gtnl.utils.StructureUtils.CUBE_OFFSET_Z;
import static com.evrerio.gtnl.utils.StructureUtils.CUBE_PIECE;

import com.evrerio.gtnl.api.mixinHelper.LargeInventoryCrafting;
import com.evrerio.gtnl.common.machine.tooltip.GTNLMultiblockTooltipBuilder;
import com.evrerio.gtnl.utils.DireCraftingPatternDetails;
import com.evrerio.gtnl.utils.StructureUtils;

import gregtech.api.enums.GTValues;
import gregtech.api.enums.HatchElement;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.recipe.check.SimpleCheckRecipeResult;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.MultiblockTooltipBuilder;
import gregtech.common.tileentities.machines.MTEHatchInputBusME;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;

import appeng.api.config.Actionable;
import appeng.api.implementations.ICraftingPatternItem;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.crafting.ICraftingProviderHelper;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.events.MENetworkCraftingPatternChange;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.util.DimensionalCoord;
import appeng.me.GridAccessException;
import appeng.me.helpers.AENetworkProxy;
import appeng.me.helpers.IGridProxyable;
import appeng.util.item.AEItemStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * An ME crafting machine: it holds crafting patterns, runs the crafts AE2 pushes to it and sends the
 * results back through AssemblerMatrixTasks.
 */
public class AssemblerMatrix extends MTEExtendedPowerMultiBlockBase<AssemblerMatrix>
    implements IGridProxyable, ICraftingProvider {

    /**
     * Casing meta handed to StructureUtils.casingCube.
     */
    private static final int CASING_META = 4;
    /**
     * The least number of casings checkMachine accepts.
     */
    private static final int MIN_CASINGS = 16;
    /**
     * Passed to takeBatch on every check; a result of 0 means there is nothing to run.
     */
    private static final long BATCH_SIZE = 256;
    /**
     * Length of each run in ticks, so a batch is delivered at most once per run.
     */
    private static final int CYCLE_TICKS = 20;

    private IStructureDefinition<AssemblerMatrix> definition;
    /**
     * Counted up by the structure element while checkPiece runs; checkMachine resets it first.
     */
    private int casingCount;

    public static final int PATTERN_SLOTS = 36;

    private final PatternInventory inventory = new PatternInventory(PATTERN_SLOTS);
    /**
     * Queue shared by pushPattern, which adds work, and by checkProcessing and outputAfterRecipe,
     * which drain it; it is saved through writeToNBT and readFromNBT.
     */
    private final AssemblerMatrixTasks tasks = new AssemblerMatrixTasks();
    /**
     * One action source is reused for every injection into the network.
     */
    private final BaseActionSource actionSource = new BaseActionSource();
    private AENetworkProxy proxy;

    public AssemblerMatrix(int id, String name, String regionalName) {
        super(id, name, regionalName);
    }

    public AssemblerMatrix(String name) {
        super(name);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tile) {
        return new AssemblerMatrix(this.mName);
    }

    public PatternInventory getInventory() {
        return inventory;
    }

    /**
     * The first output of every stored pattern that decodes in this machine's world.
     */
    public List<IAEItemStack> getPossibleOutputs() {
        List<IAEItemStack> outputs = new ArrayList<>();
        IGregTechTileEntity base = getBaseMetaTileEntity();
        // Skips empty slots, items that are not patterns, patterns that do not decode, and
        // patterns with no outputs. Unlike provideCrafting, it checks neither whether the machine
        // is formed nor whether the pattern is craftable.
        for (ItemStack pattern : inventory.patterns) {
            if (pattern == null || !(pattern.func_77973_b() instanceof ICraftingPatternItem item)) continue;
            ICraftingPatternDetails details = item.getPatternForItem(pattern, base == null ? null : base.getWorld());
            if (details == null || details.getCondensedOutputs().length == 0) continue;
            outputs.add(details.getCondensedOutputs()[0]);
        }
        return outputs;
    }

    @Override
    public AENetworkProxy getProxy() {
        if (proxy == null) {
            // Created once on first use; all grid access in this class goes through this instance.
            proxy = new AENetworkProxy(this, "proxy", getStackForm(1), true);
        }
        return proxy;
    }

    @Override
    public IGridNode getGridNode(ForgeDirection dir) {
        return getProxy().getNode();
    }

    @Override
    public DimensionalCoord getLocation() {
        IGregTechTileEntity base = getBaseMetaTileEntity();
        return new DimensionalCoord(base.getWorld(), base.getXCoord(), base.getYCoord(), base.getZCoord());
    }

    @Override
    public void gridChanged() {}

    @Override
    public void onPostTick(IGregTechTileEntity base, long tick) {
        super.onPostTick(base, tick);
        // The grid is joined only on the server and only while the structure is formed.
        if (base.isServerSide() && mMachine) MTEHatchInputBusME.joinNeighbourGrid(getProxy(), base);
    }

    @Override
    public void onRemoval() {
        super.onRemoval();
        // Runs after the base removal logic, so the proxy's node does not outlive the machine.
        getProxy().invalidate();
    }

    @Override
    public boolean pushPattern(ICraftingPatternDetails patternDetails, InventoryCrafting table) {
        boolean dire = patternDetails instanceof DireCraftingPatternDetails;
        // Refuses when the machine is unformed, or when the pattern is neither craftable nor a
        // DireCraftingPatternDetails; returning false tells the CPU the craft was not taken.
        if (!mMachine || !(patternDetails.isCraftable() || dire)) return false;
        // Dire patterns use their first condensed output as it is; other patterns compute the
        // output from the actual table contents in this world.
        ItemStack output = dire ? patternDetails.getCondensedOutputs()[0].getItemStack()
            : patternDetails.getOutput(table, getBaseMetaTileEntity().getWorld());
        // A null output refuses the push. The table must also be a LargeInventoryCrafting, or the
        // cast below throws a ClassCastException; a count of zero or less is treated as one craft.
        if (output == null) return false;
        // The CPU may hand over several crafts in one push; the table carries their count.
        long crafts = Math.max(1L, ((LargeInventoryCrafting) table).getAssemblerSize());
        // The container items a craft leaves behind (empty buckets and the like) go back to the
        // network.
        List<IAEItemStack> returns = new ArrayList<>();
        // Each slot whose item leaves a container adds its own entry of that container times the
        // craft count, and equal containers from different slots are not merged. Example: two such
        // slots and 5 crafts give two entries of 5 each.
        for (int slot = 0; slot < table.func_70302_i_(); slot++) {
            ItemStack stack = table.func_70301_a(slot);
            if (stack != null && stack.func_77973_b().hasContainerItem(stack)) {
                returns.add(AEItemStack.create(stack.func_77973_b().getContainerItem(stack)).setStackSize(crafts));
            }
        }
        IAEItemStack made = AEItemStack.create(output);
        // The output is scaled by the craft count, so 8 crafts of a pattern that makes 4 queue one
        // entry of 32.
        tasks.accept(returns, List.of(made.setStackSize(made.getStackSize() * crafts)));
        // Marks the tile as changed so the updated queue gets saved.
        func_70296_d();
        return true;
    }

    /** Gives the network the patterns in its slots, carried out by this machine. */
    @Override
    public void provideCrafting(ICraftingProviderHelper craftingTracker) {
        // An unformed machine offers no patterns at all.
        if (!mMachine) return;
        IGregTechTileEntity base = getBaseMetaTileEntity();
        for (ItemStack pattern : inventory.patterns) {
            if (pattern == null || !(pattern.func_77973_b() instanceof ICraftingPatternItem item)) continue;
            ICraftingPatternDetails details = item.getPatternForItem(pattern, base == null ? null : base.getWorld());
            // The same filter that pushPattern applies, so every pattern offered here passes that
            // check while the machine is formed.
            if (details != null && (details.isCraftable() || details instanceof DireCraftingPatternDetails)) {
                craftingTracker.addCraftingOption(this, details);
            }
        }
    }

    @Override
    public boolean isBusy() {
        // The queue takes every craft while the machine is formed.
        return !mMachine;
    }

    @Override
    public IStructureDefinition<AssemblerMatrix> getStructureDefinition() {
        // Built once and cached. Each casing matched calls the counter lambda, which raises
        // casingCount.
        if (definition == null) {
            definition = StructureUtils.casingCube(AssemblerMatrix.class, CASING_META, machine -> machine.casingCount++,
                HatchElement.Energy.or(HatchElement.ExoticEnergy), HatchElement.Maintenance);
        }
        return definition;
    }

    @Override
    public void construct(ItemStack stackSize, boolean hintsOnly) {
        buildPiece(CUBE_PIECE, stackSize, hintsOnly, CUBE_OFFSET_X, CUBE_OFFSET_Y, CUBE_OFFSET_Z);
    }

    @Override
    public void checkMachine(IGregTechTileEntity tile, ItemStack stackSize, List<StructureError> errors) {
        // Reset before each check so counts from earlier checks do not add up.
        casingCount = 0;
        // When the piece does not match, the casing and energy checks are skipped.
        if (!checkPiece(CUBE_PIECE, CUBE_OFFSET_X, CUBE_OFFSET_Y, CUBE_OFFSET_Z, errors)) {
            return;
        }
        checkCasingMin(errors, casingCount, MIN_CASINGS);
        checkHasAnyEnergy(errors);
    }

    @Override
    public CheckRecipeResult checkProcessing() {
        // Container returns go back to the network first; then a batch of the pending outputs is
        // taken and delivered when the run ends.
        try {
            // Returns are sent on every check, even when no batch follows.
            IMEMonitor<IAEItemStack> storage = getProxy().getStorage().getItemInventory();
            tasks.sendReturns(stack -> storage.injectItems(stack, Actionable.MODULATE, actionSource));
        } catch (GridAccessException e) {
            // Without a grid, nothing is taken from the queue and the check fails with this result
            // id.
            return SimpleCheckRecipeResult.ofFailure("gtnl_no_network");
        }
        if (tasks.takeBatch(BATCH_SIZE) == 0) {
            return CheckRecipeResultRegistry.NO_RECIPE;
        }
        // Energy draw is fixed at the tier-2 entry of GTValues.V, whatever the batch size.
        long eut = GTValues.V[2];
        if (eut > getMaxInputEu()) {
            // The batch just taken goes back to the queue, so nothing is lost when power is short.
            tasks.requeueBatch();
            return CheckRecipeResultRegistry.insufficientPower(eut);
        }
        this.mMaxProgresstime = CYCLE_TICKS;
        // Efficiency is full from the start, and a negative lEUt means the machine consumes this
        // much per tick.
        this.mEfficiency = 10_000;
        this.mEfficiencyIncrease = 10_000;
        this.lEUt = -eut;
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    @Override
    public MultiblockTooltipBuilder createTooltip() {
        return new GTNLMultiblockTooltipBuilder().addAutoTooltip(this)
            .toolTipFinisher();
    }

    @Override
    protected void outputAfterRecipe() {
        try {
            IMEMonitor<IAEItemStack> storage = getProxy().getStorage().getItemInventory();
            // Injection happens when the run ends. If the grid cannot be reached, the batch is
            // requeued for a later run.
            tasks.deliverBatch(stack -> storage.injectItems(stack, Actionable.MODULATE, actionSource));
        } catch (GridAccessException e) {
            tasks.requeueBatch();
        }
        super.outputAfterRecipe();
    }

    @Override
    public void saveNBTData(NBTTagCompound tag) {
        super.saveNBTData(tag);
        NBTTagList patterns = new NBTTagList();
        // Only filled slots are written, each tagged with its index.
        for (int slot = 0; slot < inventory.patterns.length; slot++) {
            if (inventory.patterns[slot] == null) continue;
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74768_a("Slot", slot);
            inventory.patterns[slot].func_77955_b(entry);
            patterns.func_74742_a(entry);
        }
        tag.func_74782_a("patterns", patterns);
        // The task queue writes its own data into the same tag.
        tasks.writeToNBT(tag);
    }

    @Override
    public void loadNBTData(NBTTagCompound tag) {
        super.loadNBTData(tag);
        // Cleared first, so slots missing from the saved list end up empty rather than keeping old
        // patterns.
        Arrays.fill(inventory.patterns, null);
        NBTTagList patterns = tag.func_150295_c("patterns", 10);
        for (int i = 0; i < patterns.func_74745_c(); i++) {
            NBTTagCompound entry = patterns.func_150305_b(i);
            int slot = entry.func_74762_e("Slot");
            if (slot >= 0 && slot < inventory.patterns.length) inventory.patterns[slot] = ItemStack.func_77949_a(entry);
        }
        // Queued stacks are rebuilt with AEItemStack.loadItemStackFromNBT.
        tasks.readFromNBT(tag, AEItemStack::loadItemStackFromNBT);
    }

    /**
     * The pattern slots; each holds one encoded pattern.
     */
    public class PatternInventory {

        /**
         * Fixed-length array sized by the constructor; null marks a free slot. The outer class
         * reads it directly for saving, crafting and listing outputs.
         */
        private final ItemStack[] patterns;

        PatternInventory(int size) {
            this.patterns = new ItemStack[size];
        }

        public int getSizeInventory() {
            return patterns.length;
        }

        /**
         * Returns null for an empty slot and throws ArrayIndexOutOfBoundsException for an index
         * outside 0 to getSizeInventory()-1.
         */
        public ItemStack getPattern(int slot) {
            return patterns[slot];
        }

        /**
         * Puts the pattern into the first free slot.
         *
         * @return false when the stack is not a pattern or every slot is taken
         */
        public boolean insertPattern(ItemStack pattern) {
            // A null stack or an item that is not a pattern is rejected without any change.
            if (pattern == null || !(pattern.func_77973_b() instanceof ICraftingPatternItem)) return false;
            for (int slot = 0; slot < patterns.length; slot++) {
                if (patterns[slot] == null) {
                    // A copy is stored, so later changes to the caller's stack do not reach the
                    // slot.
                    patterns[slot] = pattern.func_77946_l();
                    func_70296_d();
                    try {
                        // The pattern-change event tells the grid that the offered patterns
                        // changed. Without a grid the event is skipped, but the pattern stays
                        // stored.
                        getProxy().getGrid()
                            .postEvent(new MENetworkCraftingPatternChange(AssemblerMatrix.this, getProxy().getNode()));
                    } catch (GridAccessException ignored) {}
                    return true;
                }
            }
            return false;
        }
    }
}
