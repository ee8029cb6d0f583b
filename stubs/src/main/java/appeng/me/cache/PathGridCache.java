// Stand-in for AE2's PathGridCache: only what this mod calls.
package appeng.me.cache;

public class PathGridCache {
}
