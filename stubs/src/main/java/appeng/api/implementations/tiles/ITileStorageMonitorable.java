// Stand-in for AE2's ITileStorageMonitorable: only what this mod calls.
package appeng.api.implementations.tiles;

public class ITileStorageMonitorable {
}
