// Stand-in for AE2's AppEngInternalInventory: only what this mod calls.
package appeng.tile.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class AppEngInternalInventory implements IInventory {

    private final ItemStack[] inv;

    public AppEngInternalInventory(int size) {
        this.inv = new ItemStack[size];
    }

    public int func_70302_i_() {
        return this.inv.length;
    }

    public ItemStack func_70301_a(int slot) {
        return this.inv[slot];
    }

    public ItemStack func_70298_a(int slot, int amount) {
        ItemStack stack = this.inv[slot];
        if (stack == null) {
            return null;
        }
        if (stack.field_77994_a <= amount) {
            this.inv[slot] = null;
            this.func_70296_d();
            return stack;
        }
        ItemStack split = stack.func_77979_a(amount);
        this.func_70296_d();
        return split;
    }

    public ItemStack func_70304_b(int slot) {
        return null;
    }

    public void func_70299_a(int slot, ItemStack stack) {
        this.inv[slot] = stack;
        this.func_70296_d();
    }

    public String func_145825_b() {
        return "appeng-internal";
    }

    public boolean func_145818_k_() {
        return false;
    }

    public int func_70297_j_() {
        return 64;
    }

    /**
     * Does nothing here, while AE2's inventory tells its owner of the change so that the owner
     * saves.
     */
    public void func_70296_d() {}

    public boolean func_70300_a(EntityPlayer player) {
        return true;
    }

    public void func_70295_k_() {}

    public void func_70305_f() {}

    public boolean func_94041_b(int slot, ItemStack stack) {
        return true;
    }

    public void writeToNBT(NBTTagCompound data, String name) {
        NBTTagCompound tag = new NBTTagCompound();
        for (int i = 0; i < this.inv.length; i++) {
            if (this.inv[i] != null) {
                NBTTagCompound stackTag = new NBTTagCompound();
                this.inv[i].func_77955_b(stackTag);
                tag.func_74782_a("#" + i, stackTag);
            }
        }
        data.func_74782_a(name, tag);
    }

    public void readFromNBT(NBTTagCompound data, String name) {
        NBTTagCompound tag = data.func_74775_l(name);
        for (int i = 0; i < this.inv.length; i++) {
            this.inv[i] = tag.func_150297_b("#" + i, 10) ? ItemStack.func_77949_a(tag.func_74775_l("#" + i)) : null;
        }
    }
}
