// Stand-in for AE2's TileWireless: only what this mod calls.
package appeng.tile.networking;

public class TileWireless {
}
