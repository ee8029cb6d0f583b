// Stand-in for AE2's ICraftingMedium: only what this mod calls.
package appeng.api.networking.crafting;

public class ICraftingMedium {
}
