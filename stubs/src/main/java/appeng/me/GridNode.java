// Stand-in for AE2's GridNode: a machine's place on a grid, active while the grid has power.
package appeng.me;

import net.minecraft.world.World;

import appeng.api.networking.GridFlags;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridBlock;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.networking.energy.IEnergyGrid;

public class GridNode implements IGridNode {

    private final IGridHost machine;
    private final World world;
    private Grid grid;

    public GridNode(Grid grid, IGridHost machine, World world) {
        this.grid = grid;
        this.machine = machine;
        this.world = world;
    }

    @Override
    public IGrid getGrid() {
        return grid;
    }

    @Override
    public IGridBlock getGridBlock() {
        return null;
    }

    @Override
    public IGridHost getMachine() {
        return machine;
    }

    @Override
    public boolean hasFlag(GridFlags flag) {
        return false;
    }

    @Override
    public boolean isActive() {
        return grid != null && grid.<IEnergyGrid>getCache(IEnergyGrid.class).isNetworkPowered();
    }

    @Override
    public boolean meetsChannelRequirements() {
        return grid != null;
    }

    @Override
    public World getWorld() {
        return world;
    }

    public void destroy() {
        if (grid != null) grid.remove(this);
        grid = null;
    }
}
