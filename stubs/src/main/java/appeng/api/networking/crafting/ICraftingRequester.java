// Stand-in for AE2's ICraftingRequester: only what this mod calls.
package appeng.api.networking.crafting;

public class ICraftingRequester {
}
