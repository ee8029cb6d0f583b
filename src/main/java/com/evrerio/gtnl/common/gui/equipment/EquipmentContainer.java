package com.evrerio.gtnl.common.gui.equipment;

import com.cleanroommc.modularui.screen.ModularContainer;

import java.util.function.Consumer;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.ICrafting;
import net.minecraft.item.ItemStack;

/**
 * The settings screen's container. The server sends slot contents through the screen's bare view,
 * and keeps the equipment's charge within the capacity its installed modules give.
 */
public class EquipmentContainer extends ModularContainer {

    private final int slotIndex;
    private final EquipmentGui gui;
    private final Consumer<ItemStack> clamp;

    public EquipmentContainer(int slotIndex, EquipmentGui gui, Consumer<ItemStack> clamp) {
        this.slotIndex = slotIndex;
        this.gui = gui;
        this.clamp = clamp;
    }

    /** The equipment in the opened slot, or null once it is gone or replaced by another item. */
    private ItemStack equipment(EntityPlayer player) {
        ItemStack stack = player.field_71071_by.func_70301_a(slotIndex);
        return gui.holds(stack) ? stack : null;
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return !player.field_70128_L && equipment(player) != null;
    }

    @Override
    public void func_75132_a(ICrafting crafter) {
        // The first full send also goes out through the bare view; the nested detect call only
        // deepens the view.
        gui.syncView(true);
        try {
            super.func_75132_a(crafter);
        } finally {
            gui.syncView(false);
        }
    }

    @Override
    public void func_75142_b() {
        if (!gui.client) {
            // A removed energy module lowers the capacity, so the charge is trimmed before it is
            // synced.
            ItemStack stack = equipment(gui.data.getPlayer());
            if (stack != null) clamp.accept(stack);
        }
        gui.syncView(true);
        try {
            super.func_75142_b();
        } finally {
            gui.syncView(false);
        }
    }
}
