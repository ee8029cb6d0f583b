// Stand-in for Thaumic Energistics's TileEssentiaProvider: only what this mod calls.
package thaumicenergistics.common.tiles;

public class TileEssentiaProvider {
}
