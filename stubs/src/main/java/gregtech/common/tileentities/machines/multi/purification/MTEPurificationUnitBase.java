// Stand-in for GregTech 5's MTEPurificationUnitBase: only what this mod calls, and the members its mixin targets.
package gregtech.common.tileentities.machines.multi.purification;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;

import com.cleanroommc.modularui.factory.PosGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;

import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.util.GTRecipe;

public abstract class MTEPurificationUnitBase<T extends MTEExtendedPowerMultiBlockBase<T>>
    extends MTEExtendedPowerMultiBlockBase<T> {

    private MTEPurificationPlant controller;
    protected GTRecipe currentRecipe;
    protected float currentRecipeChance;
    protected ArrayList<FluidStack> storedFluids;
    protected int effectiveParallel = 1;
    protected int maxParallel = 1;

    protected MTEPurificationUnitBase(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    protected MTEPurificationUnitBase(String name) {
        super(name);
    }

    /**
     * Nothing in this stub sets the controller, so this always gives null, while a GregTech unit
     * gets its controller when it is linked to a purification plant.
     */
    public MTEPurificationPlant getController() {
        return controller;
    }

    public boolean supportsCraftingMEBuffer() {
        return false;
    }

    @Override
    public void onScrewdriverRightClick(ForgeDirection side, EntityPlayer player, float x, float y, float z,
        ItemStack tool) {}

    /** A cycle: the first recipe that the input hatches hold, run at as many parallels as they allow and it takes. */
    @Override
    public CheckRecipeResult checkProcessing() {
        RecipeMap<?> map = getRecipeMap();
        if (map == null) return CheckRecipeResultRegistry.NO_RECIPE;
        for (GTRecipe recipe : map.getAllRecipes()) {
            long available = recipe.mFluidInputs.length == 0 ? 0 : Long.MAX_VALUE;
            for (FluidStack input : recipe.mFluidInputs) {
                FluidStack all = input.copy();
                all.amount = Integer.MAX_VALUE;
                available = Math.min(available, depleteInputQuantity(all, true) / input.amount);
            }
            if (available <= 0) continue;
            long parallel = calculateParallel(available);
            for (FluidStack input : recipe.mFluidInputs) {
                FluidStack used = input.copy();
                used.amount = (int) (input.amount * parallel);
                depleteInputQuantity(used, false);
            }
            currentRecipe = recipe;
            // This stub fixes the chance at 100, so every cycle counts as a success, while
            // GregTech takes a unit's success chance from its recipe.
            currentRecipeChance = 100F;
            effectiveParallel = (int) Math.min(Integer.MAX_VALUE, parallel);
            mMaxProgresstime = recipe.mDuration;
            lEUt = -recipe.mEUt;
            mEfficiency = 10000;
            return CheckRecipeResultRegistry.SUCCESSFUL;
        }
        return CheckRecipeResultRegistry.NO_RECIPE;
    }

    protected long calculateParallel(long available) {
        return Math.min(maxParallel, available);
    }

    @Override
    protected void outputAfterRecipe() {
        super.outputAfterRecipe();
        endCycle();
    }

    public void endCycle() {
        currentRecipe = null;
        effectiveParallel = 1;
    }

    @Override
    protected boolean drainEnergyInput(long eu) {
        return super.drainEnergyInput(eu);
    }

    @Override
    public ModularPanel buildUI(PosGuiData data, PanelSyncManager syncManager, UISettings uiSettings) {
        return super.buildUI(data, syncManager, uiSettings);
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {
        super.saveNBTData(nbt);
        nbt.func_74768_a("mMaxParallel", maxParallel);
    }

    @Override
    public void loadNBTData(NBTTagCompound nbt) {
        super.loadNBTData(nbt);
        maxParallel = Math.max(1, nbt.func_74762_e("mMaxParallel"));
    }
}
