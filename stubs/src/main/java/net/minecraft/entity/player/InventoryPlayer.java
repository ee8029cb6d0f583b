// Stand-in for Minecraft 1.7.10's InventoryPlayer: only what this mod calls.
package net.minecraft.entity.player;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class InventoryPlayer implements IInventory {

    public ItemStack[] field_70462_a = new ItemStack[36];
    public ItemStack[] field_70460_b = new ItemStack[4];
    public int field_70461_c;
    public EntityPlayer field_70458_d;
    private ItemStack field_70457_g;
    public boolean field_70459_e;

    public InventoryPlayer(EntityPlayer player) {
        this.field_70458_d = player;
    }

    public ItemStack func_70440_f(int slot) {
        return field_70460_b[slot];
    }

    public ItemStack func_70448_g() {
        return field_70461_c >= 0 && field_70461_c < 9 ? field_70462_a[field_70461_c] : null;
    }

    public ItemStack func_70445_o() {
        return field_70457_g;
    }

    public void func_70437_b(ItemStack stack) {
        this.field_70457_g = stack;
    }

    /** Each main slot's inventory tick, the held one marked. */
    public void func_70429_k() {
        // This stub does not tick worn armour. Forge also calls onArmorTick for each worn piece.
        for (int i = 0; i < field_70462_a.length; i++) {
            ItemStack stack = field_70462_a[i];
            if (stack != null && stack.func_77973_b() != null) {
                stack.func_77973_b().func_77663_a(stack, field_70458_d.field_70170_p, field_70458_d, i, field_70461_c == i);
            }
        }
    }

    /** Every stack, main slots then armour, thrown about the player; the slots are emptied. */
    public void func_70436_m() {
        for (ItemStack[] stacks : new ItemStack[][] { field_70462_a, field_70460_b }) {
            for (int i = 0; i < stacks.length; i++) {
                if (stacks[i] == null) continue;
                field_70458_d.func_146097_a(stacks[i], true, false);
                stacks[i] = null;
            }
        }
    }

    public int func_70447_i() {
        for (int i = 0; i < field_70462_a.length; i++) if (field_70462_a[i] == null) return i;
        return -1;
    }

    /**
     * This stub returns false unless the whole stack fits, and has no creative case. Minecraft
     * returns true once any of the stack is stored, and for a creative player it takes up a stack
     * that found no room.
     */
    public boolean func_70441_a(ItemStack stack) {
        if (stack == null || stack.field_77994_a == 0 || stack.func_77973_b() == null) return false;
        if (!stack.func_77951_h()) {
            for (int i = 0; i < field_70462_a.length && stack.field_77994_a > 0; i++) {
                ItemStack there = field_70462_a[i];
                if (there != null && there.func_77973_b() == stack.func_77973_b() && there.func_77985_e()
                    && there.field_77994_a < there.func_77976_d() && there.field_77994_a < func_70297_j_()
                    && (!there.func_77981_g() || there.func_77960_j() == stack.func_77960_j())
                    && ItemStack.func_77970_a(there, stack)) {
                    int amount = Math.min(stack.field_77994_a, Math.min(there.func_77976_d(), func_70297_j_()) - there.field_77994_a);
                    there.field_77994_a += amount;
                    stack.field_77994_a -= amount;
                    field_70459_e = true;
                }
            }
        }
        while (stack.field_77994_a > 0) {
            int free = func_70447_i();
            if (free < 0) return false;
            int amount = Math.min(stack.field_77994_a, Math.min(stack.func_77976_d(), func_70297_j_()));
            field_70462_a[free] = stack.func_77979_a(amount);
            field_70459_e = true;
        }
        return true;
    }

    private ItemStack[] arrayFor(int slot) {
        return slot >= field_70462_a.length ? field_70460_b : field_70462_a;
    }

    private int indexFor(int slot) {
        return slot >= field_70462_a.length ? slot - field_70462_a.length : slot;
    }

    @Override
    public ItemStack func_70298_a(int slot, int count) {
        ItemStack[] array = arrayFor(slot);
        int index = indexFor(slot);
        ItemStack stack = array[index];
        if (stack == null) return null;
        if (stack.field_77994_a <= count) {
            array[index] = null;
            return stack;
        }
        ItemStack split = stack.func_77979_a(count);
        if (stack.field_77994_a == 0) array[index] = null;
        return split;
    }

    @Override
    public ItemStack func_70304_b(int slot) {
        ItemStack[] array = arrayFor(slot);
        ItemStack stack = array[indexFor(slot)];
        array[indexFor(slot)] = null;
        return stack;
    }

    @Override
    public void func_70299_a(int slot, ItemStack stack) {
        arrayFor(slot)[indexFor(slot)] = stack;
    }

    @Override
    public ItemStack func_70301_a(int slot) {
        // This stub returns null for an out-of-range slot. Minecraft's getStackInSlot indexes the
        // arrays directly and throws.
        if (slot < 0 || slot >= func_70302_i_()) return null;
        return arrayFor(slot)[indexFor(slot)];
    }

    @Override
    public int func_70302_i_() {
        return field_70462_a.length + field_70460_b.length;
    }

    @Override
    public String func_145825_b() {
        return "container.inventory";
    }

    @Override
    public boolean func_145818_k_() {
        return false;
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public void func_70296_d() {
        field_70459_e = true;
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        return !field_70458_d.field_70128_L && player.func_70068_e(field_70458_d) <= 64.0D;
    }

    @Override
    public void func_70295_k_() {}

    @Override
    public void func_70305_f() {}

    @Override
    public boolean func_94041_b(int slot, ItemStack stack) {
        return true;
    }

    public NBTTagList func_70442_a(NBTTagList list) {
        for (int i = 0; i < func_70302_i_(); i++) {
            ItemStack stack = func_70301_a(i);
            if (stack == null) continue;
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74774_a("Slot", (byte) (i < field_70462_a.length ? i : i - field_70462_a.length + 100));
            stack.func_77955_b(tag);
            list.func_74742_a(tag);
        }
        return list;
    }

    public void func_70443_b(NBTTagList list) {
        field_70462_a = new ItemStack[36];
        field_70460_b = new ItemStack[4];
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            int slot = tag.func_74771_c("Slot") & 255;
            ItemStack stack = ItemStack.func_77949_a(tag);
            if (stack == null) continue;
            if (slot < field_70462_a.length) field_70462_a[slot] = stack;
            if (slot >= 100 && slot < field_70460_b.length + 100) field_70460_b[slot - 100] = stack;
        }
    }
}
