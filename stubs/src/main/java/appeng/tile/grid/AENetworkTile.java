// Stand-in for AE2's AENetworkTile: only what this mod calls.
package appeng.tile.grid;

import appeng.api.AEApi;
import appeng.api.exceptions.FailedConnection;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.util.DimensionalCoord;
import appeng.me.Grid;
import appeng.me.helpers.AENetworkProxy;
import appeng.me.helpers.IGridProxyable;
import appeng.tile.AEBaseTile;

import net.minecraft.tileentity.TileEntity;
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

    public DimensionalCoord getLocation() {
        return new DimensionalCoord(this);
    }

    public void gridChanged() {}

    // Placed in a server world: the tile gets a node and connects to the grid hosts beside it.
    @Override
    public void validate() {
        super.validate();
        if (this.field_145850_b == null || this.field_145850_b.field_72995_K) return;
        // Unlike AE2, which readies the proxy on a later tick and lets the node join its
        // neighbours itself, this stub readies it at once with a new grid and links each
        // neighbouring node directly.
        this.gridProxy.onReady(new Grid(), this.field_145850_b);
        for (ForgeDirection side : ForgeDirection.VALID_DIRECTIONS) {
            TileEntity other = this.field_145850_b.func_147438_o(this.field_145851_c + side.offsetX,
                this.field_145848_d + side.offsetY, this.field_145849_e + side.offsetZ);
            if (!(other instanceof IGridHost host)) continue;
            IGridNode node = host.getGridNode(side.getOpposite());
            if (node == null || node.getGrid() == null) continue;
            try {
                AEApi.instance().createGridConnection(this.gridProxy.getNode(), node);
            } catch (FailedConnection ignored) {}
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        this.gridProxy.invalidate();
    }
}
