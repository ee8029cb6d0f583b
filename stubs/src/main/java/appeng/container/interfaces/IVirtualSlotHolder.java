// Stand-in for AE2's IVirtualSlotHolder: only what this mod calls.
package appeng.container.interfaces;

public interface IVirtualSlotHolder {
}
