// Stand-in for Minecraft 1.7.10's InventoryBasic: only what this mod calls.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class InventoryBasic implements IInventory {

    private String field_70483_a;
    private final int field_70481_b;
    private final ItemStack[] field_70482_c;
    private boolean field_94051_e;

    public InventoryBasic(String title, boolean customName, int size) {
        this.field_70483_a = title;
        this.field_94051_e = customName;
        this.field_70481_b = size;
        this.field_70482_c = new ItemStack[size];
    }

    @Override
    public ItemStack func_70301_a(int slot) {
        return slot >= 0 && slot < field_70482_c.length ? field_70482_c[slot] : null;
    }

    @Override
    public ItemStack func_70298_a(int slot, int count) {
        ItemStack stack = field_70482_c[slot];
        if (stack == null) return null;
        if (stack.field_77994_a <= count) {
            field_70482_c[slot] = null;
            func_70296_d();
            return stack;
        }
        ItemStack split = stack.func_77979_a(count);
        if (stack.field_77994_a == 0) field_70482_c[slot] = null;
        func_70296_d();
        return split;
    }

    @Override
    public ItemStack func_70304_b(int slot) {
        ItemStack stack = field_70482_c[slot];
        field_70482_c[slot] = null;
        return stack;
    }

    @Override
    public void func_70299_a(int slot, ItemStack stack) {
        field_70482_c[slot] = stack;
        if (stack != null && stack.field_77994_a > func_70297_j_()) stack.field_77994_a = func_70297_j_();
        func_70296_d();
    }

    @Override
    public int func_70302_i_() {
        return field_70481_b;
    }

    @Override
    public String func_145825_b() {
        return field_70483_a;
    }

    @Override
    public boolean func_145818_k_() {
        return field_94051_e;
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    /**
     * Does nothing here, unlike Minecraft's InventoryBasic, which passes each change to every
     * listener added to it.
     */
    @Override
    public void func_70296_d() {}

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        return true;
    }

    @Override
    public void func_70295_k_() {}

    @Override
    public void func_70305_f() {}

    @Override
    public boolean func_94041_b(int slot, ItemStack stack) {
        return true;
    }
}
