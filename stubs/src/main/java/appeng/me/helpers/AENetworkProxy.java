// Stand-in for AE2's AENetworkProxy: a host's grid node and the grid services reached through it.
package appeng.me.helpers;

import java.util.EnumSet;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import appeng.api.networking.GridFlags;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridBlock;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.networking.energy.IEnergyGrid;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.networking.ticking.ITickManager;
import appeng.api.util.DimensionalCoord;
import appeng.me.Grid;
import appeng.me.GridAccessException;
import appeng.me.GridNode;

public class AENetworkProxy implements IGridBlock {

    private final IGridProxyable gp;
    /**
     * Stored but unused in this stub; AE2's proxy saves and loads its node's data under this name
     * as the NBT key.
     */
    private final String nbtName;
    private final ItemStack myRepInstance;
    /**
     * Never read in this stub; AE2's proxy reports this value from isWorldAccessible.
     */
    private final boolean worldNode;
    private final EnumSet<GridFlags> flags = EnumSet.noneOf(GridFlags.class);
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

    // Joins the host to a grid (a cable bus's, or a placed tile's own) with a node of its own, as AE2's onReady.
    public void onReady(Grid grid, World world) {
        if (node != null) return;
        GridNode joined = new GridNode(grid, this, world);
        node = joined;
        grid.add(joined);
    }

    public void invalidate() {
        if (node instanceof GridNode joined) joined.destroy();
        node = null;
    }

    public void setFlags(GridFlags... required) {
        flags.clear();
        for (GridFlags flag : required) flags.add(flag);
    }

    @Override
    public EnumSet<GridFlags> getFlags() {
        return flags;
    }

    @Override
    public DimensionalCoord getLocation() {
        return gp.getLocation();
    }

    @Override
    public IGridHost getMachine() {
        return gp;
    }

    @Override
    public ItemStack getMachineRepresentation() {
        return myRepInstance;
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
