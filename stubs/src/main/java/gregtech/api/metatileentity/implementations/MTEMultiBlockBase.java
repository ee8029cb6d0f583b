// Stand-in for GregTech 5's MTEMultiBlockBase: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;

import com.cleanroommc.modularui.factory.PosGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;

import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.MetaTileEntity;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.GTUtility;
import gregtech.common.gui.modularui.multiblock.base.MTEMultiBlockBaseGui;
import gregtech.common.tileentities.machines.IDualInputHatch;
import gregtech.common.tileentities.machines.RecipeCheckReason;

public abstract class MTEMultiBlockBase extends MetaTileEntity {

    public boolean mMachine;
    public int mMaxProgresstime;
    public int mProgresstime;
    public int mEfficiency;
    public int mEfficiencyIncrease;
    public int mEUt;
    public int mStartUpCheck = 100;
    public int machineMode;
    protected boolean batchMode;
    public ItemStack[] mOutputItems;
    public CheckRecipeResult checkRecipeResult = CheckRecipeResultRegistry.NO_RECIPE;
    public ArrayList<MTEHatchInput> mInputHatches = new ArrayList<>();
    public ArrayList<MTEHatchInputBus> mInputBusses = new ArrayList<>();
    public ArrayList<MTEHatchOutputBus> mOutputBusses = new ArrayList<>();
    public ArrayList<MTEHatchEnergy> mEnergyHatches = new ArrayList<>();
    public ArrayList<MTEHatch> mExoticEnergyHatches = new ArrayList<>();
    public ArrayList<MTEHatchMaintenance> mMaintenanceHatches = new ArrayList<>();
    public ArrayList<IDualInputHatch> mDualInputHatches = new ArrayList<>();
    private boolean recipeCheckScheduled;
    /** Why the machine last stopped (a key under {@code GT5U.gui.text.}), until it runs a recipe again; empty if none. */
    private String lastShutDownReason = "";

    public MTEMultiBlockBase(int id, String name, String nameRegional) {
        super(id, name, nameRegional, 2);
    }

    public MTEMultiBlockBase(String name) {
        super(name, 2);
    }

    /**
     * This stub's tick does only the structure checks, the energy drain, recipe completion and
     * recipe checks, unlike GregTech, whose multiblock tick also handles maintenance problems and
     * pollution.
     */
    @Override
    public void onPostTick(IGregTechTileEntity base, long tick) {
        if (!base.isServerSide()) return;
        if (mStartUpCheck > 0) mStartUpCheck--;
        if (mStartUpCheck == 0 || tick % 100 == 0) {
            mStartUpCheck = -1;
            boolean formed = mMachine;
            mMachine = checkStructure(base);
            if (formed && !mMachine) lastShutDownReason = "structure_incomplete";
        }
        if (!mMachine) {
            mProgresstime = mMaxProgresstime = 0;
            return;
        }
        if (mMaxProgresstime > 0) {
            if (onRunningTick(mInventory[1])) {
                if (++mProgresstime >= mMaxProgresstime) {
                    outputAfterRecipe();
                    mProgresstime = 0;
                    mMaxProgresstime = 0;
                    checkRecipe();
                }
            }
        } else if (recipeCheckScheduled || tick % 100 == 0) {
            recipeCheckScheduled = false;
            checkRecipe();
        }
    }

    private boolean checkStructure(IGregTechTileEntity base) {
        clearHatches();
        List<StructureError> errors = new ArrayList<>();
        checkMachine(base, mInventory[1], errors);
        return errors.isEmpty();
    }

    protected void clearHatches() {
        mInputHatches.clear();
        mInputBusses.clear();
        mOutputBusses.clear();
        mEnergyHatches.clear();
        mExoticEnergyHatches.clear();
        mMaintenanceHatches.clear();
        mDualInputHatches.clear();
    }

    public abstract void checkMachine(IGregTechTileEntity base, ItemStack stack, List<StructureError> errors);

    private void checkRecipe() {
        startRecipeProcessing();
        try {
            checkRecipeResult = checkProcessing();
        } finally {
            endRecipeProcessing();
        }
        if (!checkRecipeResult.wasSuccessful()) {
            mMaxProgresstime = 0;
            mOutputItems = null;
        } else lastShutDownReason = "";
    }

    public String getLastShutDownReason() {
        return lastShutDownReason;
    }

    public CheckRecipeResult checkProcessing() {
        return CheckRecipeResultRegistry.NO_RECIPE;
    }

    public void startRecipeProcessing() {}

    public void endRecipeProcessing() {}

    public void setResultIfFailure(CheckRecipeResult result) {
        if (!result.wasSuccessful()) checkRecipeResult = result;
    }

    public void scheduleRecipeCheck(RecipeCheckReason reason) {
        recipeCheckScheduled = true;
    }

    public boolean onRunningTick(ItemStack stack) {
        if (mEUt < 0) {
            long need = (long) -mEUt * 10_000 / Math.max(1000, mEfficiency);
            return drainEnergyInput(need);
        }
        return true;
    }

    protected boolean drainEnergyInput(long eu) {
        if (eu <= 0) return true;
        long available = 0;
        for (MTEHatch hatch : GTUtility.validMTEList(getExoticAndNormalEnergyHatchList())) {
            available += hatch.getBaseMetaTileEntity().getStoredEU();
        }
        if (available < eu) return false;
        for (MTEHatch hatch : GTUtility.validMTEList(getExoticAndNormalEnergyHatchList())) {
            long take = Math.min(eu, hatch.getBaseMetaTileEntity().getStoredEU());
            hatch.getBaseMetaTileEntity().decreaseStoredEnergyUnits(take, false);
            eu -= take;
        }
        return true;
    }

    protected void outputAfterRecipe() {
        if (mOutputItems != null) {
            for (ItemStack stack : mOutputItems) {
                if (stack != null) addOutputPartial(stack);
            }
        }
        mOutputItems = null;
        updateSlots();
    }

    public boolean addOutputPartial(ItemStack stack) {
        if (stack == null || stack.field_77994_a <= 0) return false;
        ItemStack left = stack.func_77946_l();
        for (MTEHatchOutputBus bus : GTUtility.validMTEList(mOutputBusses)) {
            left.field_77994_a -= bus.store(left);
            if (left.field_77994_a <= 0) break;
        }
        return left.field_77994_a < stack.field_77994_a;
    }

    public ArrayList<ItemStack> getStoredInputs() {
        ArrayList<ItemStack> inputs = new ArrayList<>();
        for (MTEHatchInputBus bus : GTUtility.validMTEList(mInputBusses)) {
            for (ItemStack stack : bus.mInventory) {
                if (stack != null) inputs.add(stack);
            }
        }
        for (IDualInputHatch hatch : mDualInputHatches) {
            for (ItemStack stack : hatch.getAllItems()) {
                if (stack != null) inputs.add(stack);
            }
        }
        return inputs;
    }

    public void updateSlots() {
        for (MTEHatchInputBus bus : GTUtility.validMTEList(mInputBusses)) bus.updateSlots();
    }

    public boolean depleteInput(FluidStack fluid) {
        if (fluid == null) return false;
        if (depleteInputQuantity(fluid, true) < fluid.amount) return false;
        depleteInputQuantity(fluid, false);
        return true;
    }

    public int depleteInputQuantity(FluidStack fluid, boolean simulate) {
        int total = 0;
        for (MTEHatchInput hatch : GTUtility.validMTEList(mInputHatches)) {
            if (total >= fluid.amount) break;
            FluidStack rest = fluid.copy();
            rest.amount = fluid.amount - total;
            total += hatch.drain(rest, !simulate);
        }
        return total;
    }

    public long getMaxInputVoltage() {
        long voltage = 0;
        for (MTEHatchEnergy hatch : GTUtility.validMTEList(mEnergyHatches)) voltage += hatch.maxEUInput();
        return voltage;
    }

    public long getMaxInputEu() {
        long eu = 0;
        for (MTEHatchEnergy hatch : GTUtility.validMTEList(mEnergyHatches)) {
            eu += hatch.maxEUInput() * hatch.maxWorkingAmperesIn();
        }
        return eu;
    }

    public List<MTEHatch> getExoticAndNormalEnergyHatchList() {
        List<MTEHatch> hatches = new ArrayList<>(mEnergyHatches);
        hatches.addAll(mExoticEnergyHatches);
        return hatches;
    }

    /**
     * Always 10000 in this stub, unlike GregTech, which subtracts 1000 for each unsolved
     * maintenance problem.
     */
    public int getCurrentEfficiency(ItemStack stack) {
        return 10_000;
    }

    public int getmStartUpCheck() {
        return mStartUpCheck;
    }

    public RecipeMap<?> getRecipeMap() {
        return null;
    }

    public Collection<RecipeMap<?>> getAvailableRecipeMaps() {
        RecipeMap<?> map = getRecipeMap();
        return map == null ? Collections.emptyList() : Collections.singletonList(map);
    }

    public boolean supportsMachineModeSwitch() {
        return false;
    }

    public int nextMachineMode() {
        return machineMode == 0 ? 1 : 0;
    }

    public int getPollutionPerSecond(ItemStack stack) {
        return 0;
    }

    public boolean shouldCheckMaintenance() {
        return true;
    }

    public boolean supportsVoidProtection() {
        return false;
    }

    public boolean supportsInputSeparation() {
        return false;
    }

    public boolean supportsBatchMode() {
        return false;
    }

    public boolean supportsSingleRecipeLocking() {
        return false;
    }

    public boolean doesBindPlayerInventory() {
        return true;
    }

    public boolean supportsShutdownReasonHoverable() {
        return true;
    }

    public boolean supportsMaintenanceIssueHoverable() {
        return true;
    }

    public boolean supportsLogo() {
        return true;
    }

    protected MTEMultiBlockBaseGui<?> getGui() {
        return new MTEMultiBlockBaseGui<>(this);
    }

    @Override
    public boolean hasMui2Gui() {
        return true;
    }

    @Override
    public ModularPanel buildUI(PosGuiData data, PanelSyncManager syncManager, UISettings uiSettings) {
        return getGui().build(data, syncManager, uiSettings);
    }

    @Override
    public boolean isFacingValid(ForgeDirection facing) {
        return true;
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {
        nbt.func_74768_a("mEUt", mEUt);
        nbt.func_74768_a("mProgresstime", mProgresstime);
        nbt.func_74768_a("mMaxProgresstime", mMaxProgresstime);
        nbt.func_74768_a("mEfficiency", mEfficiency);
        nbt.func_74768_a("mEfficiencyIncrease", mEfficiencyIncrease);
        nbt.func_74768_a("machineMode", machineMode);
        NBTTagList outputs = new NBTTagList();
        if (mOutputItems != null) {
            for (ItemStack stack : mOutputItems) {
                if (stack != null) outputs.func_74742_a(stack.func_77955_b(new NBTTagCompound()));
            }
        }
        nbt.func_74782_a("mOutputItems", outputs);
    }

    @Override
    public void loadNBTData(NBTTagCompound nbt) {
        mEUt = nbt.func_74762_e("mEUt");
        mProgresstime = nbt.func_74762_e("mProgresstime");
        mMaxProgresstime = nbt.func_74762_e("mMaxProgresstime");
        mEfficiency = nbt.func_74762_e("mEfficiency");
        mEfficiencyIncrease = nbt.func_74762_e("mEfficiencyIncrease");
        machineMode = nbt.func_74762_e("machineMode");
        NBTTagList outputs = nbt.func_150295_c("mOutputItems", 10);
        mOutputItems = new ItemStack[outputs.func_74745_c()];
        for (int i = 0; i < mOutputItems.length; i++) {
            mOutputItems[i] = ItemStack.func_77949_a(outputs.func_150305_b(i));
        }
    }
}
