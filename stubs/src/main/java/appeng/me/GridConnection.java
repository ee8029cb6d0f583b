// Stand-in for AE2's GridConnection: joins two nodes; their grids merge on connect and split when it is destroyed.
package appeng.me;

import appeng.api.exceptions.FailedConnection;
import appeng.api.networking.IGridConnection;
import appeng.api.networking.IGridNode;

public class GridConnection implements IGridConnection {

    private final GridNode a;
    private final GridNode b;

    public GridConnection(IGridNode a, IGridNode b) throws FailedConnection {
        if (!(a instanceof GridNode first) || !(b instanceof GridNode second) || a == b) {
            throw new FailedConnection("Connection between " + a + " and " + b + " is not possible.");
        }
        if (first.grid == null || second.grid == null) throw new FailedConnection("A node is not on a grid.");
        for (GridConnection existing : first.connections) {
            if (existing.getOtherSide(first) == second) {
                throw new FailedConnection("Connection between " + a + " and " + b + " already exists.");
            }
        }
        this.a = first;
        this.b = second;
        first.connections.add(this);
        second.connections.add(this);
        Grid.merge(first.grid, second.grid);
    }

    GridNode getOtherSide(GridNode node) {
        return node == a ? b : a;
    }

    @Override
    public void destroy() {
        if (!a.connections.remove(this)) return;
        b.connections.remove(this);
        if (a.grid != null) a.grid.split();
    }
}
