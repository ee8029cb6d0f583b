package com.evrerio.gtnl.common.machine.multiblock;

import appeng.api.implementations.ICraftingPatternItem;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingMedium;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.data.IAEItemStack;
import appeng.me.helpers.AENetworkProxy;
import appeng.me.helpers.IGridProxyable;
import appeng.util.item.AEItemStack;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.MultiblockTooltipBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;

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
    implements IGridProxyable, ICraftingMedium {

    public static final int PATTERN_SLOTS = 36;

    private final PatternInventory inventory = new PatternInventory(PATTERN_SLOTS);
    private final AssemblerMatrixTasks tasks = new AssemblerMatrixTasks();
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

    public AssemblerMatrixTasks getTasks() {
        return tasks;
    }

    /**
     * The first output of every stored pattern that decodes in this machine's world.
     */
    public List<IAEItemStack> getPossibleOutputs() {
        List<IAEItemStack> outputs = new ArrayList<>();
        IGregTechTileEntity base = getBaseMetaTileEntity();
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
            proxy = new AENetworkProxy(this, "proxy", getStackForm(1), true);
        }
        return proxy;
    }

    @Override
    public IGridNode getGridNode(ForgeDirection dir) {
        return getProxy().getNode();
    }

    @Override
    public boolean pushPattern(ICraftingPatternDetails patternDetails, InventoryCrafting table) {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public boolean isBusy() {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public IStructureDefinition<AssemblerMatrix> getStructureDefinition() {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public void construct(ItemStack stackSize, boolean hintsOnly) {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public void checkMachine(IGregTechTileEntity tile, ItemStack stackSize, List<StructureError> errors) {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public CheckRecipeResult checkProcessing() {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public MultiblockTooltipBuilder createTooltip() {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public void saveNBTData(NBTTagCompound tag) {
        super.saveNBTData(tag);
        NBTTagList patterns = new NBTTagList();
        for (int slot = 0; slot < inventory.patterns.length; slot++) {
            if (inventory.patterns[slot] == null) continue;
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74768_a("Slot", slot);
            inventory.patterns[slot].func_77955_b(entry);
            patterns.func_74742_a(entry);
        }
        tag.func_74782_a("patterns", patterns);
        tasks.writeToNBT(tag);
    }

    @Override
    public void loadNBTData(NBTTagCompound tag) {
        super.loadNBTData(tag);
        Arrays.fill(inventory.patterns, null);
        NBTTagList patterns = tag.func_150295_c("patterns", 10);
        for (int i = 0; i < patterns.func_74745_c(); i++) {
            NBTTagCompound entry = patterns.func_150305_b(i);
            int slot = entry.func_74762_e("Slot");
            if (slot >= 0 && slot < inventory.patterns.length) inventory.patterns[slot] = ItemStack.func_77949_a(entry);
        }
        tasks.readFromNBT(tag, AEItemStack::loadItemStackFromNBT);
    }

    /**
     * The pattern slots; each holds one encoded pattern.
     */
    public class PatternInventory {

        private final ItemStack[] patterns;

        PatternInventory(int size) {
            this.patterns = new ItemStack[size];
        }

        public int getSizeInventory() {
            return patterns.length;
        }

        public ItemStack getPattern(int slot) {
            return patterns[slot];
        }

        /**
         * Puts the pattern into the first free slot.
         *
         * @return false when the stack is not a pattern or every slot is taken
         */
        public boolean insertPattern(ItemStack pattern) {
            if (pattern == null || !(pattern.func_77973_b() instanceof ICraftingPatternItem)) return false;
            for (int slot = 0; slot < patterns.length; slot++) {
                if (patterns[slot] == null) {
                    patterns[slot] = pattern.func_77946_l();
                    func_70296_d();
                    return true;
                }
            }
            return false;
        }
    }
}
