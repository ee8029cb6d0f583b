// Stand-in for GregTech 5's MTEBasicMachineBronze: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import static gregtech.api.enums.GTValues.V;

import net.minecraftforge.fluids.FluidStack;

import gregtech.api.interfaces.ITexture;
import gregtech.api.util.GTModHandler;
import gregtech.api.util.GTRecipe;

/**
 * A steam machine: its tank takes steam, two litres of which pay for one EU of the recipe. It runs the item recipes
 * of its map up to 32 EU/t, starting one (and taking its inputs) only with the steam for its first tick in the tank;
 * at low pressure a recipe takes twice its time, at high pressure its own time at twice the EU per tick.
 */
public abstract class MTEBasicMachineBronze extends MTEBasicMachine {

    public final boolean mHighPressure;

    public MTEBasicMachineBronze(int id, String name, String nameRegional, String[] description, int inputSlots,
        int outputSlots, boolean highPressure) {
        super(id, name, nameRegional, highPressure ? 2 : 1, description, inputSlots, outputSlots, 16000);
        mHighPressure = highPressure;
    }

    public MTEBasicMachineBronze(String name, String[] description, ITexture[][][] textures, int inputSlots,
        int outputSlots, boolean highPressure) {
        super(name, highPressure ? 2 : 1, description, textures, inputSlots, outputSlots, 16000);
        mHighPressure = highPressure;
    }

    @Override
    public boolean isFluidInputAllowed(FluidStack fluid) {
        return GTModHandler.isSteam(fluid);
    }

    @Override
    public boolean isEnetInput() {
        return false;
    }

    @Override
    public long maxEUInput() {
        return 0;
    }

    @Override
    public long maxEUStore() {
        return 0;
    }

    @Override
    protected boolean canRunRecipe(GTRecipe recipe) {
        return recipe.mFluidInputs.length == 0 && recipe.mEUt <= V[1] && mFluid != null
            && mFluid.amount >= recipe.mEUt * (mHighPressure ? 2L : 1L) * 2;
    }

    @Override
    protected void calculateOverclock(GTRecipe recipe) {
        mEUt = recipe.mEUt * (mHighPressure ? 2L : 1L);
        mMaxProgresstime = Math.max(1, recipe.mDuration * (mHighPressure ? 1 : 2));
    }

    @Override
    protected boolean drainEnergyInput(long eu) {
        if (eu <= 0) return true;
        if (mFluid == null || mFluid.amount < eu * 2) return false;
        drain((int) (eu * 2), true);
        return true;
    }
}
