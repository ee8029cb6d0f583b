// Stand-in for AE2's ICraftingLink: only what this mod calls.
package appeng.api.networking.crafting;

public class ICraftingLink {
}
