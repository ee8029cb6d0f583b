// Stand-in for AE2's CraftingCalculations: only what this mod calls.
package appeng.crafting.v2;

public class CraftingCalculations {
}
