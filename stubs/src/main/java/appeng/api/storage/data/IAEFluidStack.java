// Stand-in for AE2's IAEFluidStack: only what this mod calls.
package appeng.api.storage.data;

public class IAEFluidStack {
}
