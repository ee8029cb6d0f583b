// Stand-in for Minecraft 1.7.10's InventoryEnderChest: only what this mod calls.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class InventoryEnderChest extends InventoryBasic {

    /**
     * No chest link, so use checks and open or close calls stay as in InventoryBasic, where the
     * game defers to the linked chest.
     */
    public InventoryEnderChest() {
        super("container.enderchest", false, 27);
    }

    public void func_70486_a(NBTTagList list) {
        for (int i = 0; i < func_70302_i_(); i++) func_70299_a(i, null);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            int slot = tag.func_74771_c("Slot") & 255;
            if (slot < func_70302_i_()) func_70299_a(slot, ItemStack.func_77949_a(tag));
        }
    }

    public NBTTagList func_70487_g() {
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < func_70302_i_(); i++) {
            ItemStack stack = func_70301_a(i);
            if (stack == null) continue;
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74774_a("Slot", (byte) i);
            stack.func_77955_b(tag);
            list.func_74742_a(tag);
        }
        return list;
    }
}
