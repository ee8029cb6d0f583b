// Stand-in for AE2's VirtualMESlot: only what this mod calls.
package appeng.client.gui.slots;

public class VirtualMESlot {
}
