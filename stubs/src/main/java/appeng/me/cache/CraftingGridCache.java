// Stand-in for AE2's CraftingGridCache: only what this mod calls.
package appeng.me.cache;

public class CraftingGridCache {
}
