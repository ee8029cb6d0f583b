// Stand-in for AE2's TileChest: only what this mod calls.
package appeng.tile.storage;

public class TileChest {
}
