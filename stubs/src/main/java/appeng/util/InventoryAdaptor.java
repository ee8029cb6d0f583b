// Stand-in for AE2's InventoryAdaptor: only what this mod calls.
package appeng.util;

public class InventoryAdaptor {
}
