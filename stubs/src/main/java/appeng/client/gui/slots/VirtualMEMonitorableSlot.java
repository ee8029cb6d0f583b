// Stand-in for AE2's VirtualMEMonitorableSlot: only what this mod calls.
package appeng.client.gui.slots;

public class VirtualMEMonitorableSlot {
}
