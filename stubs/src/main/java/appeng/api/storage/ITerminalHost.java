// Stand-in for AE2's ITerminalHost: something a terminal GUI opens on.
package appeng.api.storage;

public interface ITerminalHost extends IStorageMonitorable {
}
