// Stand-in for AE2's TileStorageReshuffle: only what this mod calls.
package appeng.tile.misc;

public class TileStorageReshuffle {
}
