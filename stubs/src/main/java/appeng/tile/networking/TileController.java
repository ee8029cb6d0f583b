// Stand-in for AE2's TileController: only what this mod calls.
package appeng.tile.networking;

public class TileController {
}
