// Stand-in for AE2's WrapperInventoryRange: a view of some slots of an inventory.
package appeng.util.inv;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public class WrapperInventoryRange implements IInventory {

    private final IInventory src;
    private final int[] slots;
    private final boolean ignoreValidItems;

    public WrapperInventoryRange(IInventory src, int[] slots, boolean ignoreValid) {
        this.src = src;
        this.slots = slots == null ? new int[0] : slots;
        this.ignoreValidItems = ignoreValid;
    }

    public WrapperInventoryRange(IInventory src, int min, int size, boolean ignoreValid) {
        this.src = src;
        this.slots = new int[size];
        for (int i = 0; i < size; i++) this.slots[i] = min + i;
        this.ignoreValidItems = ignoreValid;
    }

    @Override
    public int func_70302_i_() {
        return slots.length;
    }

    @Override
    public ItemStack func_70301_a(int slot) {
        return src.func_70301_a(slots[slot]);
    }

    @Override
    public ItemStack func_70298_a(int slot, int count) {
        return src.func_70298_a(slots[slot], count);
    }

    @Override
    public ItemStack func_70304_b(int slot) {
        return src.func_70304_b(slots[slot]);
    }

    @Override
    public void func_70299_a(int slot, ItemStack stack) {
        src.func_70299_a(slots[slot], stack);
    }

    @Override
    public String func_145825_b() {
        return src.func_145825_b();
    }

    @Override
    public boolean func_145818_k_() {
        return src.func_145818_k_();
    }

    @Override
    public int func_70297_j_() {
        return src.func_70297_j_();
    }

    @Override
    public void func_70296_d() {
        src.func_70296_d();
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        return src.func_70300_a(player);
    }

    @Override
    public void func_70295_k_() {
        src.func_70295_k_();
    }

    @Override
    public void func_70305_f() {
        src.func_70305_f();
    }

    @Override
    public boolean func_94041_b(int slot, ItemStack stack) {
        return ignoreValidItems || src.func_94041_b(slots[slot], stack);
    }
}
