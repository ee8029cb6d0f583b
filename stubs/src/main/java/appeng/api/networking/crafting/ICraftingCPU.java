// Stand-in for AE2's ICraftingCPU: a crafting CPU of a grid.
package appeng.api.networking.crafting;

public interface ICraftingCPU {
}
