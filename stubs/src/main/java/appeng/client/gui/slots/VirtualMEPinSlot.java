// Stand-in for AE2's VirtualMEPinSlot: only what this mod calls.
package appeng.client.gui.slots;

public class VirtualMEPinSlot {
}
