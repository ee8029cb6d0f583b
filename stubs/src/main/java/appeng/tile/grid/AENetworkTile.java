// Stand-in for AE2's AENetworkTile: only what this mod calls.
package appeng.tile.grid;

import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.me.helpers.AENetworkProxy;
import appeng.me.helpers.IGridProxyable;
import appeng.tile.AEBaseTile;

import net.minecraftforge.common.util.ForgeDirection;

public class AENetworkTile extends AEBaseTile implements IGridProxyable, IActionHost {

    private final AENetworkProxy gridProxy = new AENetworkProxy(this, "proxy", null, true);

    public AENetworkProxy getProxy() {
        return this.gridProxy;
    }

    public IGridNode getGridNode(ForgeDirection dir) {
        return this.gridProxy.getNode();
    }

    public IGridNode getActionableNode() {
        return this.gridProxy.getNode();
    }
}
