// Stand-in for AE2's AEFluidStackType: only what this mod calls.
package appeng.util.item;

public class AEFluidStackType {
}
