// Stand-in for AE2's IBaseMonitor: only what this mod calls.
package appeng.api.networking.storage;

public class IBaseMonitor {
}
