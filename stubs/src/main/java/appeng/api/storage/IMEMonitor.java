// Stand-in for AE2's IMEMonitor: only what this mod calls.
package appeng.api.storage;

public class IMEMonitor {
}
