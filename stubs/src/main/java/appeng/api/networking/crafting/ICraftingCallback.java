// Stand-in for AE2's ICraftingCallback: told when a crafting calculation ends.
package appeng.api.networking.crafting;

public interface ICraftingCallback {

    void calculationComplete(ICraftingJob<?> job);
}
