package com.evrerio.gtnl.common.gui.container.portableWorkbench;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/**
 * A chest grid over an inventory plus the player's inventory. The hotbar slot the player holds
 * the chest in cannot be taken from or swapped while it is open. Validity is the host's.
 */
public abstract class ContainerPortableStorage extends Container {

    protected final IPortableStorageHost host;
    protected final IInventory chestInventory;
    protected final InventoryPlayer playerInventory;
    private final int heldSlot;
    private int chestSlots;

    protected ContainerPortableStorage(InventoryPlayer playerInventory, IInventory chestInventory,
        IPortableStorageHost host) {
        this.playerInventory = playerInventory;
        this.chestInventory = chestInventory;
        this.host = host;
        // A chest opened from the backpack isn't in the hand, so no hotbar slot is locked.
        this.heldSlot = host.fromBackpack() ? -1 : playerInventory.field_70461_c;
    }

    protected void addChestSlots(int rowLength, int rows, int x, int y) {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < rowLength; col++) {
                func_75146_a(new Slot(chestInventory, col + row * rowLength, x + col * 18, y + row * 18));
            }
        }
        chestSlots = rowLength * rows;
    }

    protected void bindPlayerInventory(int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                func_75146_a(new Slot(playerInventory, col + row * 9 + 9, x + col * 18, y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            final boolean locked = col == heldSlot;
            func_75146_a(new Slot(playerInventory, col, x + col * 18, y + 58) {

                @Override
                public boolean func_82869_a(EntityPlayer player) {
                    return !locked;
                }

                @Override
                public boolean func_75214_a(ItemStack stack) {
                    return !locked;
                }
            });
        }
    }

    @Override
    public ItemStack slotClick(int slotId, int button, int mode, EntityPlayer player) {
        // A number key would swap the held chest out of its hotbar slot.
        if (mode == 2 && button == heldSlot) return null;
        return super.slotClick(slotId, button, mode, player);
    }

    /** Whether a click takes from, puts into or swaps the hotbar slot of the item the container was opened from. */
    static boolean touchesHeldSlot(Container container, int slotId, int button, int mode, EntityPlayer player) {
        int held = player.field_71071_by.field_70461_c;
        return mode == 2 && button == held || slotId >= 0 && slotId < container.field_75151_b.size()
            && container.func_75139_a(slotId).func_75217_a(player.field_71071_by, held);
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        Slot slot = field_75151_b.get(index);
        if (slot == null || !slot.func_75216_d()) return null;
        ItemStack stack = slot.func_75211_c();
        ItemStack copy = stack.func_77946_l();
        boolean moved = index < chestSlots ? func_75135_a(stack, chestSlots, field_75151_b.size(), true)
            : func_75135_a(stack, 0, chestSlots, false);
        if (!moved) return null;
        if (stack.field_77994_a == 0) slot.func_75215_d(null);
        else slot.func_75218_e();
        return copy;
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return host.valid(player);
    }
}
