// Stand-in for AE2's TileInterface: only what this mod calls.
package appeng.tile.misc;

import appeng.helpers.IPriorityHost;
import appeng.tile.grid.AENetworkTile;

public class TileInterface extends AENetworkTile implements IPriorityHost {

    private int priority;

    @Override
    public int getPriority() {
        return this.priority;
    }

    @Override
    public void setPriority(int newValue) {
        this.priority = newValue;
        this.func_70296_d();
    }
}
