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

    public MTEPurificationPlant getController() {
        return controller;
    }

    public boolean supportsCraftingMEBuffer() {
        return false;
    }

    public void onScrewdriverRightClick(ForgeDirection side, EntityPlayer player, float x, float y, float z,
        ItemStack tool) {}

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
