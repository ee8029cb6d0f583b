// Stand-in for AE2's TileDrive: only what this mod calls.
package appeng.tile.storage;

public class TileDrive {
}
