// Stand-in for AE2's TileIOPort: only what this mod calls.
package appeng.tile.storage;

public class TileIOPort {
}
