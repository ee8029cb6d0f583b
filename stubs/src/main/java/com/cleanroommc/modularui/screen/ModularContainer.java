// Stand-in for ModularUI 2's ModularContainer: only what this mod calls.
package com.cleanroommc.modularui.screen;

import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widgets.slot.ModularSlot;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/** A container whose slots are the ModularSlots of its gui, placed and shift-clicked within their limits. */
public abstract class ModularContainer extends Container {

    private PanelSyncManager syncManager;

    public void construct(PanelSyncManager syncManager) {
        this.syncManager = syncManager;
    }

    /** The slots' changes go out, then the sync manager's values. */
    @Override
    public void func_75142_b() {
        super.func_75142_b();
        if (syncManager != null) syncManager.detectAndSendChanges();
    }

    public void registerSlot(ModularSlot slot) {
        if (!field_75151_b.contains(slot)) func_75146_a(slot);
    }

    /**
     * A click that puts the cursor's stack (all, or one for a right click) into a slot goes through its handler. A
     * click on a phantom slot sets it to a copy of one of the cursor's items (an empty hand clears it).
     */
    @Override
    public ItemStack slotClick(int slotId, int button, int mode, EntityPlayer player) {
        InventoryPlayer inventory = player.field_71071_by;
        ItemStack cursor = inventory.func_70445_o();
        if (slotId >= 0 && slotId < field_75151_b.size() && field_75151_b.get(slotId) instanceof ModularSlot phantom
            && phantom.isPhantom()) {
            if (mode == 0) phantom.func_75215_d(cursor == null ? null : cursor.func_77946_l().func_77979_a(1));
            return null;
        }
        if (mode != 0 || (button != 0 && button != 1) || slotId < 0 || cursor == null
            || !(field_75151_b.get(slotId) instanceof ModularSlot slot)) {
            return super.slotClick(slotId, button, mode, player);
        }
        ItemStack held = slot.func_75211_c();
        if (held != null && !(held.func_77969_a(cursor) && ItemStack.func_77970_a(held, cursor))) {
            return super.slotClick(slotId, button, mode, player);
        }
        ItemStack moving = cursor.func_77979_a(button == 0 ? cursor.field_77994_a : 1);
        ItemStack left = insert(slot, moving);
        if (left != null) cursor.field_77994_a += left.field_77994_a;
        if (cursor.field_77994_a <= 0) inventory.func_70437_b(null);
        return held == null ? null : held.func_77946_l();
    }

    /** Shift-click: the stack moves to the player's inventory, or from there to the gui's other slots. */
    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        if (!(field_75151_b.get(index) instanceof ModularSlot from) || from.func_75211_c() == null) return null;
        boolean fromPlayer = PanelSyncManager.PLAYER_INVENTORY.equals(from.getSlotGroupName());
        ItemStack stack = from.func_75211_c().func_77946_l();
        ItemStack rest = stack;
        for (Slot slot : field_75151_b) {
            if (rest == null || slot == from || !(slot instanceof ModularSlot to)) continue;
            if (fromPlayer != PanelSyncManager.PLAYER_INVENTORY.equals(to.getSlotGroupName())) rest = insert(to, rest);
        }
        int moved = stack.field_77994_a - (rest == null ? 0 : rest.field_77994_a);
        if (moved > 0) from.func_75209_a(moved);
        return null;
    }

    private static ItemStack insert(ModularSlot slot, ItemStack stack) {
        if (!slot.isItemValid(stack)) return stack;
        return slot.getItemHandler().insertItem(slot.getSlotIndex(), stack, false);
    }
}
