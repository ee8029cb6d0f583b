// Stand-in for Thaumic Energistics's TileAdvancedInfusionProvider: only what this mod calls.
package thaumicenergistics.common.tiles;

public class TileAdvancedInfusionProvider {
}
