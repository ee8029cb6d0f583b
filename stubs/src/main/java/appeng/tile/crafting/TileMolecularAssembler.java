// Stand-in for AE2's TileMolecularAssembler: only what this mod calls.
package appeng.tile.crafting;

import appeng.tile.grid.AENetworkTile;

public class TileMolecularAssembler extends AENetworkTile {
}
