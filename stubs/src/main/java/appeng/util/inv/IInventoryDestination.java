// Stand-in for AE2's IInventoryDestination: only what this mod calls.
package appeng.util.inv;

public class IInventoryDestination {
}
