// Stand-in for AE2's VirtualMEPhantomSlot: only what this mod calls.
package appeng.client.gui.slots;

public class VirtualMEPhantomSlot {
}
