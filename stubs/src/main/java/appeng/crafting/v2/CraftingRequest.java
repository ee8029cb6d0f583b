// Stand-in for AE2's CraftingRequest: only what this mod calls.
package appeng.crafting.v2;

public class CraftingRequest {
}
