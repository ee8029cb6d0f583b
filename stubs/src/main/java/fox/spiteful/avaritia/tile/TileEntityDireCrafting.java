// Stand-in for Avaritia's TileEntityDireCrafting: only what this mod calls.
package fox.spiteful.avaritia.tile;

public class TileEntityDireCrafting {
}
