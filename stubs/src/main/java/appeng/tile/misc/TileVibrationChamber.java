// Stand-in for AE2's TileVibrationChamber: only what this mod calls.
package appeng.tile.misc;

public class TileVibrationChamber {
}
