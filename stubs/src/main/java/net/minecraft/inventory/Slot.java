// Stand-in for Minecraft 1.7.10's Slot: only what this mod calls.
package net.minecraft.inventory;

import com.cleanroommc.bogosorter.mixins.early.minecraft.SlotAccessor;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

// BogoSorter's accessor mixin makes every Slot a SlotAccessor; the host applies only this mod's mixins.
public class Slot implements SlotAccessor {

    private final int field_75225_a;
    public final IInventory field_75224_c;
    public int field_75222_d;
    public int field_75223_e;
    public int field_75221_f;

    public Slot(IInventory inventory, int index, int x, int y) {
        this.field_75224_c = inventory;
        this.field_75225_a = index;
        this.field_75223_e = x;
        this.field_75221_f = y;
    }

    @Override
    public int getSlotNumber() {
        return field_75222_d;
    }

    public void func_82870_a(EntityPlayer player, ItemStack stack) {
        func_75218_e();
    }

    public boolean func_75214_a(ItemStack stack) {
        return true;
    }

    public ItemStack func_75211_c() {
        return field_75224_c.func_70301_a(field_75225_a);
    }

    public boolean func_75216_d() {
        return func_75211_c() != null;
    }

    public void func_75215_d(ItemStack stack) {
        field_75224_c.func_70299_a(field_75225_a, stack);
        func_75218_e();
    }

    public void func_75218_e() {
        field_75224_c.func_70296_d();
    }

    public int func_75219_a() {
        return field_75224_c.func_70297_j_();
    }

    public ItemStack func_75209_a(int count) {
        return field_75224_c.func_70298_a(field_75225_a, count);
    }

    public boolean func_75217_a(IInventory inventory, int index) {
        return inventory == field_75224_c && index == field_75225_a;
    }

    public boolean func_82869_a(EntityPlayer player) {
        return true;
    }

    public int getSlotIndex() {
        return field_75225_a;
    }
}
