// Stand-in for AE2's TileDrive: only what this mod calls.
package appeng.tile.storage;

import appeng.api.networking.GridFlags;
import appeng.tile.grid.AENetworkTile;

public class TileDrive extends AENetworkTile {

    public TileDrive() {
        this.getProxy().setFlags(GridFlags.REQUIRE_CHANNEL);
    }
}
