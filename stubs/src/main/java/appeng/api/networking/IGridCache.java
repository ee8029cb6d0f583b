// Stand-in for AE2's IGridCache: the per-grid service every cache is.
package appeng.api.networking;

public interface IGridCache {
}
