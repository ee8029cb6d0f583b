// Stand-in for GregTech 5's MTEHatchOutputME: only what this mod calls.
package gregtech.common.tileentities.machines;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;

import appeng.api.config.Actionable;
import appeng.api.networking.IGridNode;
import appeng.api.storage.data.IAEFluidStack;
import appeng.api.util.DimensionalCoord;
import appeng.me.GridAccessException;
import appeng.me.helpers.AENetworkProxy;
import appeng.me.helpers.IGridProxyable;
import appeng.util.item.AEFluidStack;
import appeng.util.item.AEFluidStackType;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatch;

/** An output hatch on an ME network: the machine fills it (up to 128,000 L) and every tick that goes into the network, as far as it takes it. */
public abstract class MTEHatchOutputME extends MTEHatch implements IGridProxyable {

    /**
     * This stub has a fixed capacity, while the GregTech ME output hatch's capacity can be raised
     * with storage cells.
     */
    private static final int CAPACITY = 128_000;
    public FluidStack mFluid;
    private AENetworkProxy proxy;

    public MTEHatchOutputME(int id, String name, String nameRegional) {
        super(id, name, nameRegional, 6, 0, new String[0]);
    }

    public MTEHatchOutputME(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 0, description, textures);
    }

    @Override
    public AENetworkProxy getProxy() {
        if (proxy == null) proxy = new AENetworkProxy(this, "proxy", getStackForm(1), true);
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
    public void onRemoval() {
        getProxy().invalidate();
    }

    @Override
    public int fill(FluidStack resource, boolean doFill) {
        // This stub holds one fluid at a time and refuses any other fluid until it is empty, while
        // the GregTech ME output hatch caches several fluids together.
        if (resource == null || (mFluid != null && !mFluid.isFluidEqual(resource))) return 0;
        int filled = Math.min(resource.amount, CAPACITY - (mFluid == null ? 0 : mFluid.amount));
        if (doFill && filled > 0) {
            if (mFluid == null) mFluid = new FluidStack(resource.getFluid(), 0, resource.tag);
            mFluid.amount += filled;
        }
        return Math.max(0, filled);
    }

    @Override
    public void onPostTick(IGregTechTileEntity base, long tick) {
        if (!base.isServerSide()) return;
        MTEHatchInputBusME.joinNeighbourGrid(getProxy(), base);
        if (mFluid == null) return;
        try {
            IAEFluidStack left = getProxy().getStorage().getMEMonitor(AEFluidStackType.FLUID_STACK_TYPE)
                .injectItems(AEFluidStack.create(mFluid), Actionable.MODULATE, null);
            mFluid = left == null ? null : left.getFluidStack();
        } catch (GridAccessException e) {
            // Off the network the fluid waits in the hatch.
        }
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
