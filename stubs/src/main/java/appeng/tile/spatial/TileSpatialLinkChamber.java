// Stand-in for AE2's TileSpatialLinkChamber: only what this mod calls.
package appeng.tile.spatial;

public class TileSpatialLinkChamber {
}
