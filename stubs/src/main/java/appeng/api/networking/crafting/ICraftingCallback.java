// Stand-in for AE2's ICraftingCallback: only what this mod calls.
package appeng.api.networking.crafting;

public class ICraftingCallback {
}
