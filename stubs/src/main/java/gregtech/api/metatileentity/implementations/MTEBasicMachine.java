// Stand-in for GregTech 5's MTEBasicMachine: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import static gregtech.api.enums.GTValues.V;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.util.GTRecipe;

/**
 * A single-block machine: input slots, then output slots, then one special slot, and a fluid tank. When idle it
 * starts the first recipe of its map that its inputs satisfy and its outputs take; it then draws the recipe's EU
 * every tick of the recipe's duration and puts the outputs out at the end.
 */
public abstract class MTEBasicMachine extends MTEBasicTank {

    public final int mInputSlotCount;
    public final int mOutputSlotCount;
    public final int mTankCapacity;
    public int mProgresstime;
    public int mMaxProgresstime;
    public long mEUt;
    public ItemStack[] mOutputItems;

    public MTEBasicMachine(int id, String name, String nameRegional, int tier, String[] description,
        int inputSlots, int outputSlots, int tankCapacity, ITexture... overlays) {
        super(id, name, nameRegional, tier, inputSlots + outputSlots + 1, description, overlays);
        mInputSlotCount = inputSlots;
        mOutputSlotCount = outputSlots;
        mTankCapacity = tankCapacity;
        mOutputItems = new ItemStack[outputSlots];
    }

    public MTEBasicMachine(String name, int tier, String[] description, ITexture[][][] textures, int inputSlots,
        int outputSlots, int tankCapacity) {
        super(name, tier, inputSlots + outputSlots + 1, description, textures);
        mInputSlotCount = inputSlots;
        mOutputSlotCount = outputSlots;
        mTankCapacity = tankCapacity;
        mOutputItems = new ItemStack[outputSlots];
    }

    @Override
    public ITexture[][][] getTextureSet(ITexture[] textures) {
        // Gives null in this stub, unlike GregTech, whose basic machines build their per-side
        // texture array here from the given overlays.
        return null;
    }

    public RecipeMap<?> getRecipeMap() {
        return null;
    }

    @Override
    public int getCapacity() {
        return mTankCapacity;
    }

    @Override
    public boolean isFacingValid(ForgeDirection facing) {
        return true;
    }

    /** Only the input slots take what is put in; the others are only taken from. */
    @Override
    public boolean allowPutStack(IGregTechTileEntity base, int slot, ForgeDirection side, ItemStack stack) {
        return slot >= 0 && slot < mInputSlotCount;
    }

    @Override
    public boolean isEnetInput() {
        return true;
    }

    @Override
    public long maxEUInput() {
        return V[mTier];
    }

    @Override
    public long maxEUStore() {
        return V[mTier] * 64L;
    }

    /** Takes the EU of one tick of work; false stops the work for that tick. */
    protected boolean drainEnergyInput(long eu) {
        return eu <= 0 || getBaseMetaTileEntity().decreaseStoredEnergyUnits(eu, false);
    }

    /** Whether the machine can run a recipe of that EU per tick. */
    protected boolean canRunRecipe(GTRecipe recipe) {
        return recipe.mEUt <= V[mTier];
    }

    /** Sets mEUt and mMaxProgresstime for the recipe started. */
    protected void calculateOverclock(GTRecipe recipe) {
        // No overclocking in this stub: a recipe runs at its own EU per tick and duration on any
        // tier, while GregTech overclocks a recipe below the machine's tier to more EU per tick
        // and a shorter time.
        mEUt = recipe.mEUt;
        mMaxProgresstime = Math.max(1, recipe.mDuration);
    }

    @Override
    public void onPostTick(IGregTechTileEntity base, long tick) {
        if (!base.isServerSide()) return;
        if (mMaxProgresstime <= 0) {
            checkRecipe();
            return;
        }
        if (!drainEnergyInput(mEUt)) return;
        if (++mProgresstime >= mMaxProgresstime) {
            for (ItemStack output : mOutputItems) if (output != null) addOutput(output, true);
            mOutputItems = new ItemStack[mOutputSlotCount];
            mProgresstime = mMaxProgresstime = 0;
            mEUt = 0;
            func_70296_d();
        }
    }

    private void checkRecipe() {
        if (getRecipeMap() == null) return;
        for (GTRecipe recipe : getRecipeMap().getAllRecipes()) {
            if (!canRunRecipe(recipe) || !hasInputs(recipe, false) || !fitsOutputs(recipe)) continue;
            hasInputs(recipe, true);
            for (int i = 0; i < mOutputItems.length && i < recipe.mOutputs.length; i++) {
                mOutputItems[i] = recipe.mOutputs[i] == null ? null : recipe.mOutputs[i].func_77946_l();
            }
            mProgresstime = 0;
            calculateOverclock(recipe);
            func_70296_d();
            return;
        }
    }

    private boolean hasInputs(GTRecipe recipe, boolean consume) {
        for (FluidStack fluid : recipe.mFluidInputs) {
            if (fluid == null) continue;
            if (mFluid == null || !mFluid.isFluidEqual(fluid) || mFluid.amount < fluid.amount) return false;
            if (consume) drain(fluid.amount, true);
        }
        for (ItemStack wanted : recipe.mInputs) {
            if (wanted == null) continue;
            int left = wanted.field_77994_a;
            for (int i = 0; i < mInputSlotCount && left > 0; i++) {
                ItemStack slot = mInventory[i];
                if (slot == null || slot.func_77973_b() != wanted.func_77973_b()
                    || (wanted.func_77960_j() != 32767 && slot.func_77960_j() != wanted.func_77960_j())) continue;
                int taken = Math.min(left, slot.field_77994_a);
                left -= taken;
                if (consume && (slot.field_77994_a -= taken) <= 0) mInventory[i] = null;
            }
            if (left > 0) return false;
        }
        return true;
    }

    private boolean fitsOutputs(GTRecipe recipe) {
        ItemStack[] saved = new ItemStack[mOutputSlotCount];
        for (int i = 0; i < mOutputSlotCount; i++) {
            ItemStack slot = mInventory[mInputSlotCount + i];
            saved[i] = slot == null ? null : slot.func_77946_l();
        }
        boolean fits = true;
        for (ItemStack output : recipe.mOutputs) if (output != null && !addOutput(output, true)) fits = false;
        System.arraycopy(saved, 0, mInventory, mInputSlotCount, mOutputSlotCount);
        return fits;
    }

    /** Puts the stack into the output slots, merging first; false if some of it found no room. */
    private boolean addOutput(ItemStack output, boolean doAdd) {
        int left = output.field_77994_a;
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int i = mInputSlotCount; i < mInputSlotCount + mOutputSlotCount && left > 0; i++) {
                ItemStack slot = mInventory[i];
                if (pass == 0 && slot != null && slot.func_77973_b() == output.func_77973_b()
                    && slot.func_77960_j() == output.func_77960_j() && ItemStack.func_77970_a(slot, output)) {
                    int moved = Math.min(left, slot.func_77976_d() - slot.field_77994_a);
                    slot.field_77994_a += Math.max(0, moved);
                    left -= Math.max(0, moved);
                } else if (pass == 1 && slot == null) {
                    mInventory[i] = output.func_77946_l();
                    mInventory[i].field_77994_a = Math.min(left, output.func_77976_d());
                    left -= mInventory[i].field_77994_a;
                }
            }
        }
        return left <= 0;
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {
        super.saveNBTData(nbt);
        nbt.func_74768_a("mProgresstime", mProgresstime);
        nbt.func_74768_a("mMaxProgresstime", mMaxProgresstime);
        nbt.func_74772_a("mEUt", mEUt);
        NBTTagList outputs = new NBTTagList();
        for (int i = 0; i < mOutputItems.length; i++) {
            if (mOutputItems[i] == null) continue;
            NBTTagCompound slot = mOutputItems[i].func_77955_b(new NBTTagCompound());
            slot.func_74768_a("IntSlot", i);
            outputs.func_74742_a(slot);
        }
        nbt.func_74782_a("mOutputItems", outputs);
    }

    @Override
    public void loadNBTData(NBTTagCompound nbt) {
        super.loadNBTData(nbt);
        mProgresstime = nbt.func_74762_e("mProgresstime");
        mMaxProgresstime = nbt.func_74762_e("mMaxProgresstime");
        mEUt = nbt.func_74763_f("mEUt");
        NBTTagList outputs = nbt.func_150295_c("mOutputItems", 10);
        for (int i = 0; i < outputs.func_74745_c(); i++) {
            NBTTagCompound slot = outputs.func_150305_b(i);
            int index = slot.func_74762_e("IntSlot");
            if (index >= 0 && index < mOutputItems.length) mOutputItems[index] = ItemStack.func_77949_a(slot);
        }
    }
}
