// Stand-in for AE2's ICraftingPatternItem: only what this mod calls.
package appeng.api.implementations;

public class ICraftingPatternItem {
}
