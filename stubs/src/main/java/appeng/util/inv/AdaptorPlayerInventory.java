// Stand-in for AE2's AdaptorPlayerInventory: only what this mod calls.
package appeng.util.inv;

public class AdaptorPlayerInventory {
}
