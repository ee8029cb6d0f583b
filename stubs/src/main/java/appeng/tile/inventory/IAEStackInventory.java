// Stand-in for AE2's IAEStackInventory: only what this mod calls.
package appeng.tile.inventory;

public class IAEStackInventory {
}
