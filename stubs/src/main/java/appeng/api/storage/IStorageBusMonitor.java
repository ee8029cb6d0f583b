// Stand-in for AE2's IStorageBusMonitor: only what this mod calls.
package appeng.api.storage;

public class IStorageBusMonitor {
}
