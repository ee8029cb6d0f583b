// Stand-in for AE2's AEFluidStack: only what this mod calls.
package appeng.util.item;

public class AEFluidStack {
}
