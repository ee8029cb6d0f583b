// Stand-in for GregTech 5's MTEBasicTank: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTankInfo;

import gregtech.api.interfaces.ITexture;

/** A machine with one fluid tank that pipes fill and drain. */
public abstract class MTEBasicTank extends MTETieredMachineBlock {

    public FluidStack mFluid;

    public MTEBasicTank(int id, String name, String nameRegional, int tier, int invSlotCount, String[] description,
        ITexture... textures) {
        super(id, name, nameRegional, tier, invSlotCount, description, textures);
    }

    public MTEBasicTank(String name, int tier, int invSlotCount, String[] description, ITexture[][][] textures) {
        super(name, tier, invSlotCount, description, textures);
    }

    public abstract int getCapacity();

    public boolean isFluidInputAllowed(FluidStack fluid) {
        return true;
    }

    public boolean canTankBeFilled() {
        return true;
    }

    public boolean canTankBeEmptied() {
        return true;
    }

    @Override
    public int fill(FluidStack resource, boolean doFill) {
        if (resource == null || resource.amount <= 0 || !canTankBeFilled() || !isFluidInputAllowed(resource)) return 0;
        if (mFluid != null && !mFluid.isFluidEqual(resource)) return 0;
        int filled = Math.min(resource.amount, getCapacity() - (mFluid == null ? 0 : mFluid.amount));
        if (doFill && filled > 0) {
            if (mFluid == null) mFluid = new FluidStack(resource.getFluid(), 0, resource.tag);
            mFluid.amount += filled;
        }
        return Math.max(0, filled);
    }

    @Override
    public FluidStack drain(int maxDrain, boolean doDrain) {
        if (mFluid == null || maxDrain <= 0 || !canTankBeEmptied()) return null;
        FluidStack drained = mFluid.copy();
        drained.amount = Math.min(maxDrain, mFluid.amount);
        if (doDrain) {
            mFluid.amount -= drained.amount;
            if (mFluid.amount <= 0) mFluid = null;
        }
        return drained;
    }

    @Override
    public FluidTankInfo[] getTankInfo(ForgeDirection side) {
        return new FluidTankInfo[] { new FluidTankInfo(mFluid, getCapacity()) };
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {
        if (mFluid != null) nbt.func_74782_a("mFluid", mFluid.writeToNBT(new NBTTagCompound()));
    }

    @Override
    public void loadNBTData(NBTTagCompound nbt) {
        mFluid = FluidStack.loadFluidStackFromNBT(nbt.func_74764_b("mFluid") ? nbt.func_74775_l("mFluid") : null);
    }
}
