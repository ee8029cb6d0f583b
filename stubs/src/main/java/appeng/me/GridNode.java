// Stand-in for AE2's GridNode: a machine's place on a grid, active while the grid has power.
package appeng.me;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.World;

import appeng.api.networking.GridFlags;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridBlock;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.networking.energy.IEnergyGrid;

public class GridNode implements IGridNode {

    private final IGridBlock gridBlock;
    private final World world;
    // The grid the node was made on: nodes made on one grid stay joined without a connection.
    final Grid home;
    final List<GridConnection> connections = new ArrayList<>();
    Grid grid;

    public GridNode(Grid grid, IGridBlock gridBlock, World world) {
        this.home = grid;
        this.grid = grid;
        this.gridBlock = gridBlock;
        this.world = world;
    }

    @Override
    public IGrid getGrid() {
        return grid;
    }

    @Override
    public IGridBlock getGridBlock() {
        return gridBlock;
    }

    @Override
    public IGridHost getMachine() {
        return gridBlock.getMachine();
    }

    @Override
    public boolean hasFlag(GridFlags flag) {
        return gridBlock.getFlags().contains(flag);
    }

    @Override
    public boolean isActive() {
        // Active here needs only a powered grid; AE2 also requires the node's channels to be met
        // and the grid not to be booting.
        return grid != null && grid.<IEnergyGrid>getCache(IEnergyGrid.class).isNetworkPowered();
    }

    @Override
    public boolean meetsChannelRequirements() {
        // Every node on a grid passes in this stub; AE2 decides this from the channels its path
        // cache assigns.
        return grid != null;
    }

    @Override
    public World getWorld() {
        return world;
    }

    public void destroy() {
        for (GridConnection connection : List.copyOf(connections)) connection.destroy();
        if (grid != null) grid.remove(this);
        grid = null;
    }
}
