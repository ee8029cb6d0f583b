// Stand-in for AE2's CraftingTask: only what this mod calls.
package appeng.crafting.v2.resolvers;

public class CraftingTask {
}
