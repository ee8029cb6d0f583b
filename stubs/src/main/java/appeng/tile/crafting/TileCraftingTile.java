// Stand-in for AE2's TileCraftingTile: only what this mod calls.
package appeng.tile.crafting;

public class TileCraftingTile {
}
