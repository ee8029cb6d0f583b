// Stand-in for AE2's CraftBranchFailure: only what this mod calls.
package appeng.crafting;

public class CraftBranchFailure {
}
