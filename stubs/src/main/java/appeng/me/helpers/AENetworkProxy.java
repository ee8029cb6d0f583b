// Stand-in for AE2's AENetworkProxy: a host's grid node and the grid services reached through it.
package appeng.me.helpers;

import net.minecraft.item.ItemStack;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.energy.IEnergyGrid;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.networking.ticking.ITickManager;
import appeng.me.GridAccessException;

public class AENetworkProxy {

    private final IGridProxyable gp;
    private final String nbtName;
    private final ItemStack myRepInstance;
    private final boolean worldNode;
    private IGridNode node;

    public AENetworkProxy(IGridProxyable te, String nbtName, ItemStack visual, boolean inWorld) {
        this.gp = te;
        this.nbtName = nbtName;
        this.myRepInstance = visual;
        this.worldNode = inWorld;
    }

    // No AE2 grid is built in this host, so a proxy has no node until one is given to it.
    public IGridNode getNode() {
        return node;
    }

    public IGrid getGrid() throws GridAccessException {
        IGrid grid = node == null ? null : node.getGrid();
        if (grid == null) throw new GridAccessException();
        return grid;
    }

    public IStorageGrid getStorage() throws GridAccessException {
        IStorageGrid storage = getGrid().getCache(IStorageGrid.class);
        if (storage == null) throw new GridAccessException();
        return storage;
    }

    public IEnergyGrid getEnergy() throws GridAccessException {
        IEnergyGrid energy = getGrid().getCache(IEnergyGrid.class);
        if (energy == null) throw new GridAccessException();
        return energy;
    }

    public ITickManager getTick() throws GridAccessException {
        ITickManager tick = getGrid().getCache(ITickManager.class);
        if (tick == null) throw new GridAccessException();
        return tick;
    }

    public boolean isActive() {
        return node != null && node.isActive();
    }
}
