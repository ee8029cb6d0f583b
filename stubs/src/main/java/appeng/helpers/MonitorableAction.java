// Stand-in for AE2's MonitorableAction: only what this mod calls.
package appeng.helpers;

public class MonitorableAction {
}
