// Stand-in for AE2's ContainerMEMonitorable: only what this mod calls.
package appeng.container.implementations;

public class ContainerMEMonitorable {
}
