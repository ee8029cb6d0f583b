// Stand-in for AE2's ITileStorageMonitorable: a tile offering its storage to buses.
package appeng.api.implementations.tiles;

public interface ITileStorageMonitorable {
}
