// Stand-in for AE2's ICraftingPatternDetails: only what this mod calls.
package appeng.api.networking.crafting;

public interface ICraftingPatternDetails {
}
