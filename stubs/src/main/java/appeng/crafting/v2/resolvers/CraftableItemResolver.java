// Stand-in for AE2's CraftableItemResolver: only what this mod calls.
package appeng.crafting.v2.resolvers;

public class CraftableItemResolver {
}
