// Stand-in for AE2's ICraftingGrid: only what this mod calls.
package appeng.api.networking.crafting;

public class ICraftingGrid {
}
