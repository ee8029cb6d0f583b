// Stand-in for Baubles' InventoryBaubles: only what this mod calls.
package baubles.common.container;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import baubles.api.IBauble;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class InventoryBaubles implements IInventory {

    private static final String TAG = "Baubles.Inventory";

    public ItemStack[] stackList = new ItemStack[4];
    public WeakReference<EntityPlayer> player;
    private Container eventHandler;

    public InventoryBaubles(EntityPlayer player) {
        this.player = new WeakReference<>(player);
    }

    public Container getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(Container eventHandler) {
        this.eventHandler = eventHandler;
    }

    @Override
    public int func_70302_i_() {
        return stackList.length;
    }

    @Override
    public ItemStack func_70301_a(int slot) {
        return slot >= 0 && slot < stackList.length ? stackList[slot] : null;
    }

    @Override
    public ItemStack func_70298_a(int slot, int count) {
        ItemStack stack = func_70301_a(slot);
        if (stack == null) return null;
        if (stack.field_77994_a <= count) {
            stackList[slot] = null;
            func_70296_d();
            return stack;
        }
        ItemStack split = stack.func_77979_a(count);
        func_70296_d();
        return split;
    }

    @Override
    public ItemStack func_70304_b(int slot) {
        ItemStack stack = func_70301_a(slot);
        if (stack != null) stackList[slot] = null;
        return stack;
    }

    @Override
    public void func_70299_a(int slot, ItemStack stack) {
        if (slot < 0 || slot >= stackList.length) return;
        stackList[slot] = stack;
        func_70296_d();
    }

    @Override
    public String func_145825_b() {
        return "";
    }

    @Override
    public boolean func_145818_k_() {
        return false;
    }

    @Override
    public int func_70297_j_() {
        return 1;
    }

    @Override
    public void func_70296_d() {}

    @Override
    public boolean func_70300_a(EntityPlayer user) {
        return true;
    }

    @Override
    public void func_70295_k_() {}

    @Override
    public void func_70305_f() {}

    /**
     * The slot number is ignored here: any bauble whose item allows it is accepted in any slot,
     * unlike Baubles, which also matches the bauble's type to the slot.
     */
    @Override
    public boolean func_94041_b(int slot, ItemStack stack) {
        EntityPlayer owner = player.get();
        return stack != null && stack.func_77973_b() instanceof IBauble bauble && owner != null
            && bauble.canEquip(stack, owner);
    }

    /**
     * Sends nothing in this stub, unlike Baubles, which sends the slot's stack to the clients
     * tracking the player.
     */
    public void syncSlotToClients(int slot) {}

    public void saveNBT(EntityPlayer owner) {
        saveNBT(owner.getEntityData());
    }

    public void saveNBT(NBTTagCompound tags) {
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < stackList.length; i++) {
            if (stackList[i] == null) continue;
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74774_a("Slot", (byte) i);
            stackList[i].func_77955_b(entry);
            list.func_74742_a(entry);
        }
        tags.func_74782_a(TAG, list);
    }

    public void readNBT(EntityPlayer owner) {
        readNBT(owner.getEntityData());
    }

    public void readNBT(NBTTagCompound tags) {
        NBTTagList list = tags.func_150295_c(TAG, 10);
        stackList = new ItemStack[stackList.length];
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            int slot = entry.func_74771_c("Slot") & 0xFF;
            if (slot < stackList.length) stackList[slot] = ItemStack.func_77949_a(entry);
        }
    }

    public void dropItems(ArrayList<EntityItem> drops) {
        EntityPlayer owner = player.get();
        if (owner != null) dropItemsAt(drops, owner);
    }

    public void dropItemsAt(ArrayList<EntityItem> drops, Entity entity) {
        for (int i = 0; i < stackList.length; i++) {
            if (stackList[i] == null) continue;
            EntityItem item = entity.func_70099_a(stackList[i], 0F);
            if (item != null) drops.add(item);
            stackList[i] = null;
        }
    }
}
