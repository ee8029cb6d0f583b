// Stand-in for AE2's AENetworkProxy: a host's grid node and the grid services reached through it.
package appeng.me.helpers;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.energy.IEnergyGrid;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.networking.ticking.ITickManager;
import appeng.me.Grid;
import appeng.me.GridAccessException;
import appeng.me.GridNode;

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

    // A proxy has no node until its host joins it to a grid.
    public IGridNode getNode() {
        return node;
    }

    // Joins the host to a grid (a cable bus's) with a node of its own; AE2 does this on onReady.
    public void onReady(Grid grid, World world) {
        if (node != null) return;
        GridNode joined = new GridNode(grid, gp, world);
        node = joined;
        grid.add(joined);
    }

    public void invalidate() {
        if (node instanceof GridNode joined) joined.destroy();
        node = null;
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
