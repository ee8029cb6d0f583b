// Stand-in for GregTech 5's MTEHatchOutputBusME: only what this mod calls.
package gregtech.common.tileentities.machines;

import net.minecraft.item.ItemStack;
import net.minecraftforge.common.util.ForgeDirection;

import appeng.api.config.Actionable;
import appeng.api.networking.IGridNode;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.util.DimensionalCoord;
import appeng.me.GridAccessException;
import appeng.me.helpers.AENetworkProxy;
import appeng.me.helpers.IGridProxyable;
import appeng.util.item.AEItemStack;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchOutputBus;

/** An output bus on an ME network: every tick what the machine put into it goes into the network; what the network can't take stays. */
public abstract class MTEHatchOutputBusME extends MTEHatchOutputBus implements IGridProxyable {

    private AENetworkProxy proxy;

    public MTEHatchOutputBusME(int id, String name, String nameRegional) {
        super(id, name, nameRegional, 6);
    }

    public MTEHatchOutputBusME(String name, int tier, int slots, String[] description, ITexture[][][] textures) {
        super(name, tier, slots, description, textures);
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
    public void onPostTick(IGregTechTileEntity base, long tick) {
        if (!base.isServerSide()) return;
        MTEHatchInputBusME.joinNeighbourGrid(getProxy(), base);
        try {
            // Each server tick this stub injects every bus slot straight into the network and
            // keeps what is left in that slot, while the GregTech ME output bus holds output in
            // its own capped cache and flushes that to the network.
            for (int i = 0; i < mInventory.length; i++) {
                ItemStack stack = mInventory[i];
                if (stack == null) continue;
                IAEItemStack left = getProxy().getStorage().getItemInventory()
                    .injectItems(AEItemStack.create(stack), Actionable.MODULATE, null);
                mInventory[i] = left == null ? null : left.getItemStack();
            }
        } catch (GridAccessException e) {
            // Off the network the items wait in the bus.
        }
    }
}
