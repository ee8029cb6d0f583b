// Stand-in for AE2's ICraftingJob: only what this mod calls.
package appeng.api.networking.crafting;

public interface ICraftingJob {
}
