// Stand-in for AE2's TileAdvancedInscriber: only what this mod calls.
package appeng.tile.misc;

public class TileAdvancedInscriber extends TileInscriber {
}
