// Stand-in for GregTech 5's MTEBasicGenerator: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import static gregtech.api.enums.GTValues.V;

import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.util.GTRecipe;

/** Burns the fuel in its tank into EU, every ten ticks as far as its buffer takes it, and emits it from its front. */
public abstract class MTEBasicGenerator extends MTEBasicTank {

    public MTEBasicGenerator(int id, String name, String nameRegional, int tier, String[] description,
        ITexture... textures) {
        super(id, name, nameRegional, tier, 3, description, textures);
    }

    public MTEBasicGenerator(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 3, description, textures);
    }

    public abstract RecipeMap<?> getRecipeMap();

    /** Percent of a fuel's value that becomes EU. */
    public abstract int getEfficiency();

    public int consumedFluidPerOperation(FluidStack fluid) {
        return 1;
    }

    /** EU that one operation (consumedFluidPerOperation litres) of the fluid gives: the fuel list's value per litre. */
    public long getFuelValue(FluidStack fluid) {
        if (fluid == null || getRecipeMap() == null) return 0;
        for (GTRecipe fuel : getRecipeMap().getAllRecipes()) {
            if (fuel.mFluidInputs.length > 0 && fuel.mFluidInputs[0].isFluidEqual(fluid)) {
                return (long) fuel.mSpecialValue * getEfficiency() * consumedFluidPerOperation(fluid) / 100;
            }
        }
        return 0;
    }

    @Override
    public boolean isFluidInputAllowed(FluidStack fluid) {
        return getFuelValue(fluid) > 0;
    }

    @Override
    public boolean canTankBeEmptied() {
        return false;
    }

    @Override
    public boolean isFacingValid(ForgeDirection facing) {
        return true;
    }

    @Override
    public boolean isEnetOutput() {
        return true;
    }

    @Override
    public long maxEUOutput() {
        return V[mTier];
    }

    @Override
    public long maxEUStore() {
        return V[mTier] * 96L;
    }

    @Override
    public void onPostTick(IGregTechTileEntity base, long tick) {
        if (!base.isServerSide() || tick % 10 != 0 || mFluid == null) return;
        long value = getFuelValue(mFluid), consumed = consumedFluidPerOperation(mFluid);
        if (value <= 0 || consumed <= 0) return;
        long operations = Math.min(mFluid.amount / consumed, (maxEUStore() - base.getStoredEU()) / value);
        if (operations > 0 && base.increaseStoredEnergyUnits(operations * value, true)) {
            mFluid.amount -= (int) (operations * consumed);
            if (mFluid.amount <= 0) mFluid = null;
        }
    }
}
