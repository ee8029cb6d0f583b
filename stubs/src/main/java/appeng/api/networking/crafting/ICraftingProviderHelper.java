// Stand-in for AE2's ICraftingProviderHelper: what a crafting provider hands its patterns to.
package appeng.api.networking.crafting;

public interface ICraftingProviderHelper {

    void addCraftingOption(ICraftingMedium medium, ICraftingPatternDetails api);
}
