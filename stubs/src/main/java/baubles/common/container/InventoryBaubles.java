// Stand-in for Baubles's InventoryBaubles: only what this mod calls.
package baubles.common.container;

public class InventoryBaubles {
}
