// Stand-in for AE2's CraftingTreeSerializer: only what this mod calls.
package appeng.crafting.v2;

public class CraftingTreeSerializer {
}
