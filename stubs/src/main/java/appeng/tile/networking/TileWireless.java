// Stand-in for AE2's TileWireless: a wireless access point, reaching as far as AE2's base range (no boosters here).
package appeng.tile.networking;

import appeng.tile.grid.AENetworkTile;

public class TileWireless extends AENetworkTile {

    private static final double BASE_RANGE = 16;

    public double getRange() {
        return BASE_RANGE;
    }

    public boolean isActive() {
        return this.getProxy().isActive();
    }
}
