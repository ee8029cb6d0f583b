// Stand-in for AE2's ICraftingCPU: only what this mod calls.
package appeng.api.networking.crafting;

public class ICraftingCPU {
}
