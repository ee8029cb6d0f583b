// Stand-in for AE2's TileInscriber: only what this mod calls.
package appeng.tile.misc;

public class TileInscriber {
}
