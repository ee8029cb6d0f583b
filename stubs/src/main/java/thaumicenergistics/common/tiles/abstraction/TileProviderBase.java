// Stand-in for Thaumic Energistics' TileProviderBase: only what this mod calls.
package thaumicenergistics.common.tiles.abstraction;

import appeng.api.networking.security.MachineSource;
import appeng.tile.grid.AENetworkTile;

public abstract class TileProviderBase extends AENetworkTile {

    private final MachineSource asMachineSource = new MachineSource(this);

    public MachineSource getMachineSource() {
        return this.asMachineSource;
    }
}
