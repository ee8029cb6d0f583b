// Stand-in for BartWorks' MTEVoidMinerBase: only what this mod calls, and the members its mixin targets.
package bwcrossmod.galacticgreg;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import com.cleanroommc.modularui.utils.item.ItemStackHandler;
import com.gtnewhorizon.structurelib.structure.IStructureDefinition;

import galacticgreg.api.ModDimensionDef;
import galacticgreg.api.enums.DimensionDef;
import gregtech.api.enums.GTValues;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.GTUtility;
import gregtech.api.util.MultiblockTooltipBuilder;

public abstract class MTEVoidMinerBase<T extends MTEVoidMinerBase<T>> extends MTEEnhancedMultiBlockBase<T> {

    public VoidMinerUtility.DropMap dropMap;
    public VoidMinerUtility.DropMap extraDropMap;
    public ItemStackHandler selected = new ItemStackHandler(0);
    public boolean blacklist;
    protected final byte TIER_MULTIPLIER;
    private ModDimensionDef dimensionDef;
    private boolean canVoidMine = true;
    private float totalWeight;
    private int multiplier = 1;

    protected MTEVoidMinerBase(int id, String name, String nameRegional) {
        this(id, name, nameRegional, 1);
    }

    protected MTEVoidMinerBase(String name) {
        this(name, 1);
    }

    protected MTEVoidMinerBase(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional);
        TIER_MULTIPLIER = (byte) Math.max(tier, 1);
    }

    protected MTEVoidMinerBase(String name, int tier) {
        super(name);
        TIER_MULTIPLIER = (byte) Math.max(tier, 1);
    }

    protected int getMinTier() {
        return TIER_MULTIPLIER + 5;
    }

    /** The structure is not modelled: the hatches are those the machine was given. */
    @Override
    public void checkMachine(IGregTechTileEntity base, ItemStack stack, List<StructureError> errors) {}

    @Override
    public CheckRecipeResult checkProcessing() {
        if (dropMap == null || totalWeight == 0) calculateDropMap();
        if (!canVoidMine || totalWeight == 0) return CheckRecipeResultRegistry.NO_RECIPE;
        // The output multiplier is fixed at the tier here, unlike BartWorks, which raises it by
        // the noble gas found in the input hatches.
        multiplier = TIER_MULTIPLIER;
        setElectricityStats();
        handleOutputs();
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    private void calculateDropMap() {
        dimensionDef = DimensionDef.getDefForWorld(getBaseMetaTileEntity().getWorld());
        canVoidMine = dimensionDef != null && dimensionDef.canBeVoidMined();
        String name = canVoidMine ? dimensionDef.getDimensionName() : "";
        dropMap = VoidMinerUtility.dropMapsByDimName.getOrDefault(name, new VoidMinerUtility.DropMap());
        extraDropMap = VoidMinerUtility.extraDropsByDimName.getOrDefault(name, new VoidMinerUtility.DropMap());
        totalWeight = dropMap.getTotalWeight() + extraDropMap.getTotalWeight();
    }

    protected void setElectricityStats() {
        mEUt = -(int) GTValues.V[getMinTier()];
        mOutputItems = GTValues.emptyItemStackArray;
        mProgresstime = 0;
        mMaxProgresstime = 10;
        mEfficiency = getCurrentEfficiency(null);
        mEfficiencyIncrease = 10000;
    }

    private ItemStack nextOre() {
        float roll = (float) Math.random() * totalWeight;
        GTUtility.ItemId ore = roll < dropMap.getTotalWeight() ? dropMap.nextOre(roll)
            : extraDropMap.nextOre(roll - dropMap.getTotalWeight());
        return new ItemStack(ore.item(), 1, ore.metaData());
    }

    private void handleOutputs() {
        List<ItemStack> inputOres = getStoredInputs().stream().filter(GTUtility::isOre).collect(Collectors.toList());
        ItemStack output = nextOre();
        output.field_77994_a = multiplier;
        if (inputOres.isEmpty() || blacklist == inputOres.stream().noneMatch(is -> GTUtility.areStacksEqual(is, output))) {
            addOutputPartial(output);
        }
        updateSlots();
    }

    @Override
    public boolean onRunningTick(ItemStack stack) {
        return super.onRunningTick(stack);
    }

    @Override
    protected boolean drainEnergyInput(long eu) {
        return super.drainEnergyInput(eu);
    }

    @Override
    protected MultiblockTooltipBuilder createTooltip() {
        return new MultiblockTooltipBuilder().addMachineType("Miner").toolTipFinisher();
    }

    @Override
    public NBTTagCompound getCopiedData(EntityPlayer player) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("type", "voidMiner");
        tag.func_74782_a("selected", selected.serializeNBT());
        tag.func_74757_a("blacklist", blacklist);
        return tag;
    }

    @Override
    public boolean pasteCopiedData(EntityPlayer player, NBTTagCompound nbt) {
        if (nbt == null || !"voidMiner".equals(nbt.func_74779_i("type"))) return false;
        selected.deserializeNBT(nbt.func_74775_l("selected"));
        blacklist = nbt.func_74767_n("blacklist");
        return true;
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {
        super.saveNBTData(nbt);
        nbt.func_74757_a("mBlacklist", blacklist);
    }

    @Override
    public void loadNBTData(NBTTagCompound nbt) {
        super.loadNBTData(nbt);
        blacklist = nbt.func_74767_n("mBlacklist");
    }

    /** The stood-in miners check no structure. */
    @Override
    public IStructureDefinition<T> getStructureDefinition() {
        return null;
    }

    /**
     * Builds nothing in this stub, unlike BartWorks, which places the miner's structure blocks or
     * hints.
     */
    @Override
    public void construct(ItemStack stackSize, boolean hintsOnly) {}
}
