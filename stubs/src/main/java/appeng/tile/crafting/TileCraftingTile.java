// Stand-in for AE2's TileCraftingTile: only what this mod calls.
package appeng.tile.crafting;

import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.tile.grid.AENetworkTile;

public class TileCraftingTile extends AENetworkTile {

    private CraftingCPUCluster cluster;

    public void updateStatus(CraftingCPUCluster cluster) {
        this.cluster = cluster;
    }

    public CraftingCPUCluster getCluster() {
        return this.cluster;
    }

    public boolean isFormed() {
        return this.cluster != null;
    }

    public boolean isActive() {
        return this.getProxy().isActive();
    }
}
