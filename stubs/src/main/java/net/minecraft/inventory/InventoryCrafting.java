// Stand-in for Minecraft 1.7.10's InventoryCrafting: only what this mod calls.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

public class InventoryCrafting extends InventoryBasic {

    private final int field_70464_b;
    private final Container field_70465_c;

    public InventoryCrafting(Container eventHandler, int width, int height) {
        super("container.crafting", false, width * height);
        this.field_70465_c = eventHandler;
        this.field_70464_b = width;
    }

    public ItemStack func_70463_b(int column, int row) {
        return column >= 0 && column < field_70464_b ? func_70301_a(column + row * field_70464_b) : null;
    }

    @Override
    public void func_70296_d() {
        // In the game only slot writes and splits notify; here any markDirty does.
        if (field_70465_c != null) field_70465_c.func_75130_a(this);
    }
}
