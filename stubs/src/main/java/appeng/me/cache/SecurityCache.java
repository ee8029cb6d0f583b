// Stand-in for AE2's SecurityCache: without a security station on the grid every player may do everything; with
// one, its owner may, and other players what the station grants them.
package appeng.me.cache;

import net.minecraft.entity.player.EntityPlayer;

import appeng.api.config.SecurityPermissions;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.ISecurityGrid;
import appeng.me.Grid;
import appeng.tile.misc.TileSecurity;

public class SecurityCache implements ISecurityGrid {

    private final Grid grid;

    public SecurityCache(Grid grid) {
        this.grid = grid;
    }

    @Override
    public boolean hasPermission(EntityPlayer player, SecurityPermissions perm) {
        for (IGridNode node : grid.getMachines(TileSecurity.class)) {
            return ((TileSecurity) node.getMachine()).hasPermission(player, perm);
        }
        return true;
    }
}
