// Stand-in for Minecraft 1.7.10's InventoryCraftResult: only what this mod calls.
package net.minecraft.inventory;

public class InventoryCraftResult extends InventoryBasic {

    public InventoryCraftResult() {
        super("Result", false, 1);
    }
}
