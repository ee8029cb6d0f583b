// Stand-in for Minecraft 1.7.10's TileEntityChest: only what this mod calls.
package net.minecraft.tileentity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * A lone chest here: no joining with a neighbouring chest, no count of players viewing it and no
 * custom name, all of which Minecraft's chest has.
 */
public class TileEntityChest extends TileEntity implements IInventory {

    private ItemStack[] field_145985_p = new ItemStack[27];

    @Override
    public int func_70302_i_() {
        return 27;
    }

    @Override
    public ItemStack func_70301_a(int slot) {
        return field_145985_p[slot];
    }

    @Override
    public ItemStack func_70298_a(int slot, int count) {
        ItemStack stack = field_145985_p[slot];
        if (stack == null) return null;
        if (stack.field_77994_a <= count) {
            field_145985_p[slot] = null;
            func_70296_d();
            return stack;
        }
        ItemStack split = stack.func_77979_a(count);
        func_70296_d();
        return split;
    }

    @Override
    public ItemStack func_70304_b(int slot) {
        ItemStack stack = field_145985_p[slot];
        field_145985_p[slot] = null;
        return stack;
    }

    /**
     * Stores the stack as given; Minecraft's cuts its size down to the 64 limit first.
     */
    @Override
    public void func_70299_a(int slot, ItemStack stack) {
        field_145985_p[slot] = stack;
        func_70296_d();
    }

    @Override
    public String func_145825_b() {
        return "container.chest";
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
    public boolean func_70300_a(EntityPlayer player) {
        return field_145850_b.func_147438_o(field_145851_c, field_145848_d, field_145849_e) == this
            && player.func_70092_e(field_145851_c + 0.5D, field_145848_d + 0.5D, field_145849_e + 0.5D) <= 64.0D;
    }

    @Override
    public void func_70295_k_() {}

    @Override
    public void func_70305_f() {}

    @Override
    public boolean func_94041_b(int slot, ItemStack stack) {
        return true;
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        NBTTagList items = tag.func_150295_c("Items", 10);
        field_145985_p = new ItemStack[func_70302_i_()];
        for (int i = 0; i < items.func_74745_c(); i++) {
            NBTTagCompound entry = items.func_150305_b(i);
            int slot = entry.func_74771_c("Slot") & 255;
            if (slot < field_145985_p.length) field_145985_p[slot] = ItemStack.func_77949_a(entry);
        }
    }

    @Override
    public void func_145841_b(NBTTagCompound tag) {
        super.func_145841_b(tag);
        NBTTagList items = new NBTTagList();
        for (int i = 0; i < field_145985_p.length; i++) {
            if (field_145985_p[i] == null) continue;
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74774_a("Slot", (byte) i);
            field_145985_p[i].func_77955_b(entry);
            items.func_74742_a(entry);
        }
        tag.func_74782_a("Items", items);
    }
}
