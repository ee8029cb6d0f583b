// Stand-in for AE2's MECraftingInventory: only what this mod calls.
package appeng.crafting;

public class MECraftingInventory {
}
