// Stand-in for Minecraft 1.7.10's InventoryCraftResult: only what this mod calls.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

/** One result stack: every slot index reads and writes it, as containers address it by their own slot number. */
public class InventoryCraftResult extends InventoryBasic {

    public InventoryCraftResult() {
        super("Result", false, 1);
    }

    @Override
    public ItemStack func_70301_a(int slot) {
        return super.func_70301_a(0);
    }

    @Override
    public ItemStack func_70298_a(int slot, int count) {
        return super.func_70298_a(0, count);
    }

    @Override
    public ItemStack func_70304_b(int slot) {
        return super.func_70304_b(0);
    }

    @Override
    public void func_70299_a(int slot, ItemStack stack) {
        super.func_70299_a(0, stack);
    }
}
