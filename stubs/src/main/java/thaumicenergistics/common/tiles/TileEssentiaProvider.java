// Stand-in for Thaumic Energistics' TileEssentiaProvider: only what this mod calls.
package thaumicenergistics.common.tiles;

import thaumicenergistics.common.tiles.abstraction.TileProviderBase;

public class TileEssentiaProvider extends TileProviderBase {
}
