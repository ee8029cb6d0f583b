// Stand-in for AE2's WrapperInventoryRange: only what this mod calls.
package appeng.util.inv;

public class WrapperInventoryRange {
}
