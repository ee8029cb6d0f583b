// Stand-in for AE2's TileCrystalGrowthChamber: only what this mod calls.
package appeng.tile.misc;

public class TileCrystalGrowthChamber {
}
