// Stand-in for AE2's AdaptorIInventory: only what this mod calls.
package appeng.util.inv;

public class AdaptorIInventory {
}
