// Stand-in for AE2's ICraftingIconProvider: only what this mod calls.
package appeng.api.crafting;

public class ICraftingIconProvider {
}
