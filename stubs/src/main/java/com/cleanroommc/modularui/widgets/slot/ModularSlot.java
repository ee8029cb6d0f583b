// Stand-in for ModularUI 2's ModularSlot: only what this mod calls.
package com.cleanroommc.modularui.widgets.slot;

import com.cleanroommc.modularui.utils.item.IItemHandler;
import com.cleanroommc.modularui.utils.item.IItemHandlerModifiable;

import java.util.function.Predicate;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/** A container slot over one slot of an item handler. */
public class ModularSlot extends Slot {

    private final IItemHandler itemHandler;
    private final int index;
    private boolean canTake = true, canPut = true;
    boolean phantom;
    private String slotGroupName;
    private Predicate<ItemStack> filter = stack -> true;

    public ModularSlot(IItemHandler itemHandler, int index) {
        super(null, index, 0, 0);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    public IItemHandler getItemHandler() {
        return itemHandler;
    }

    @Override
    public int getSlotIndex() {
        return index;
    }

    public ItemStack getStack() {
        return itemHandler.getStackInSlot(index);
    }

    public ModularSlot accessibility(boolean canTake, boolean canPut) {
        this.canTake = canTake;
        this.canPut = canPut;
        return this;
    }

    public boolean canTake() {
        return canTake;
    }

    /** A phantom slot takes a copy of the stack clicked into it; no stack goes in or out. */
    public boolean isPhantom() {
        return phantom;
    }

    public ModularSlot slotGroup(String name) {
        this.slotGroupName = name;
        return this;
    }

    public String getSlotGroupName() {
        return slotGroupName;
    }

    public ModularSlot filter(Predicate<ItemStack> filter) {
        this.filter = filter;
        return this;
    }

    public boolean isItemValid(ItemStack stack) {
        return canPut && !phantom && filter.test(stack);
    }

    public int getItemStackLimit(ItemStack stack) {
        return Math.min(itemHandler.getSlotLimit(index), stack.func_77976_d());
    }

    @Override
    public ItemStack func_75211_c() {
        return getStack();
    }

    @Override
    public void func_75215_d(ItemStack stack) {
        if (itemHandler instanceof IItemHandlerModifiable modifiable) modifiable.setStackInSlot(index, stack);
    }

    @Override
    public void func_75218_e() {}

    @Override
    public int func_75219_a() {
        return itemHandler.getSlotLimit(index);
    }

    @Override
    public ItemStack func_75209_a(int count) {
        return itemHandler.extractItem(index, count, false);
    }

    @Override
    public boolean func_75214_a(ItemStack stack) {
        return isItemValid(stack);
    }

    @Override
    public boolean func_82869_a(EntityPlayer player) {
        return canTake && !phantom;
    }

    @Override
    public boolean func_75217_a(IInventory inventory, int slot) {
        return false;
    }
}
