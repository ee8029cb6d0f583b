// Stand-in for BogoSorter's ShortcutHandler: its move shortcuts on the slot under the mouse, as the player's clicks.
package com.cleanroommc.bogosorter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

public class ShortcutHandler {

    // One item of the hovered stack into the first slot of another inventory that takes it (an empty one if asked).
    public static boolean moveSingleItem(GuiContainer gui, boolean emptySlot) {
        Slot from = gui.field_147006_u;
        ItemStack stack = from == null ? null : from.func_75211_c();
        if (stack == null) return false;
        for (Slot to : gui.field_147002_h.field_75151_b) {
            ItemStack there = to.func_75211_c();
            if (to.field_75224_c == from.field_75224_c || !to.func_75214_a(stack) || there != null && (emptySlot
                || !there.func_77969_a(stack) || there.field_77994_a >= there.func_77976_d())) continue;
            click(gui, from, 0, 0);
            click(gui, to, 1, 0);
            click(gui, from, 0, 0);
            return true;
        }
        return false;
    }

    // Every stack of the hovered slot's inventory (of the hovered item only, if asked) shift-clicked to the others.
    public static boolean moveAllItems(GuiContainer gui, boolean sameItemOnly) {
        Slot hovered = gui.field_147006_u;
        ItemStack kind = hovered == null ? null : hovered.func_75211_c();
        if (hovered == null || sameItemOnly && kind == null) return false;
        boolean moved = false;
        for (Slot slot : gui.field_147002_h.field_75151_b) {
            ItemStack stack = slot.func_75211_c();
            if (slot.field_75224_c != hovered.field_75224_c || stack == null || sameItemOnly && !stack.func_77969_a(kind)) continue;
            click(gui, slot, 0, 1);
            moved = true;
        }
        return moved;
    }

    private static void click(GuiContainer gui, Slot slot, int button, int mode) {
        Minecraft mc = Minecraft.func_71410_x();
        mc.field_71442_b.func_78753_a(gui.field_147002_h.field_75152_c, slot.field_75222_d, button, mode, mc.field_71439_g);
    }
}
