// Stand-in for AE2's IGridCache: only what this mod calls.
package appeng.api.networking;

public class IGridCache {
}
