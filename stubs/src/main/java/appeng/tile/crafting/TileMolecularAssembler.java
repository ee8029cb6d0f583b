// Stand-in for AE2's TileMolecularAssembler: only what this mod calls.
package appeng.tile.crafting;

public class TileMolecularAssembler {
}
