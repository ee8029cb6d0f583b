// Stand-in for AE2's AEItemStackType: only what this mod calls.
package appeng.util.item;

public class AEItemStackType {
}
