// Stand-in for AE2's TileSpatialIOPort: only what this mod calls.
package appeng.tile.spatial;

public class TileSpatialIOPort {
}
