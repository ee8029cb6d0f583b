// Stand-in for Thaumic Energistics's TileInfusionProvider: only what this mod calls.
package thaumicenergistics.common.tiles;

public class TileInfusionProvider {
}
