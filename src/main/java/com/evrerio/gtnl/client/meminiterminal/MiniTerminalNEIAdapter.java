/*
 * Connects NEI to the mini terminal overlay on a container screen: key presses go to NEI when the
 * mouse is over a stack, NEI drops become pin requests or search text, tooltips gain slot lines,
 * and unconsumed slot clicks go to the shift-click transfer. The GUI-based paths look up the
 * overlay first and return false or skip their work without one. Pins are sent only for slots with
 * index 144 or above, and only while the overlay is online.
 */
package com.evrerio.gtnl.client.meminiterminal;

import appeng.api.storage.data.IAEStack;
import appeng.client.gui.AEBaseGui;
import appeng.client.gui.slots.VirtualMEPinSlot;
import appeng.client.gui.slots.VirtualMESlot;
import appeng.integration.modules.NEI;
import appeng.integration.modules.NEIHelpers.NEIGuiHandler;
import appeng.util.item.AEItemStack;

import codechicken.lib.gui.GuiDraw;
import codechicken.nei.NEIClientConfig;
import codechicken.nei.NEIClientUtils;
import codechicken.nei.guihook.GuiContainerManager;
import codechicken.nei.guihook.IContainerSlotClickHandler;

import com.evrerio.gtnl.common.meminiterminal.MiniTerminalStackTypes;

import java.awt.Rectangle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.StatCollector;

public class MiniTerminalNEIAdapter extends NEIGuiHandler implements IContainerSlotClickHandler {

    public static void refreshHoveredSlot(GuiContainer gui) {
        // With an overlay attached, the GUI's hovered slot is replaced by the slot NEI reports
        // under the mouse.
        if (MiniTerminalClient.overlay(gui) != null)
            gui.field_147006_u = GuiContainerManager.getSlotMouseOver(gui);
    }

    static boolean handleKeyTyped(GuiContainer gui, char character, int keyCode) {
        MiniTerminalInventoryPanel overlay = MiniTerminalClient.overlay(gui);
        if (overlay == null || Minecraft.func_71410_x().field_71462_r != gui) return false;
        java.awt.Point mouse = GuiDraw.getMousePosition();
        // Over the overlay, keys reach NEI only when the hovered slot holds a stack.
        if (overlay.isMouseOver(mouse.x, mouse.y)) {
            VirtualMESlot slot = overlay.hoveredSlot(mouse.x, mouse.y);
            if (slot == null || slot.getAEStack() == null) return false;
        }
        refreshHoveredSlot(gui);
        // A key that made NEI leave this screen also counts as handled.
        return GuiContainerManager.getManager(gui)
            .lastKeyTyped(keyCode, character) || Minecraft.func_71410_x().field_71462_r != gui;
    }

    static boolean handleDrop(GuiContainer gui, int button) {
        if (!NEIClientConfig.isEnabled() || NEIClientConfig.isHidden()) return false;
        java.awt.Point mouse = GuiDraw.getMousePosition();
        ItemStack stack = NEI.instance == null ? null : NEI.instance.getDraggingPhantomItem();
        // A phantom drag is tried as a pin first; otherwise the phantom or held item fills the
        // search field.
        if (stack != null && pinDrop(gui, mouse.x, mouse.y, stack, button)) return true;
        return fillSearch(gui, mouse.x, mouse.y, stack == null ? NEIClientUtils.getHeldItem() : stack);
    }

    static boolean dragNDrop(GuiContainer gui, int mouseX, int mouseY, ItemStack draggedStack, int button) {
        // The pin path applies only while NEI has a phantom item in flight.
        if (NEI.instance != null && NEI.instance.getDraggingPhantomItem() != null
            && pinDrop(gui, mouseX, mouseY, draggedStack, button))
            return true;
        return fillSearch(gui, mouseX, mouseY, draggedStack);
    }

    private static boolean pinDrop(GuiContainer gui, int mouseX, int mouseY, ItemStack stack, int button) {
        MiniTerminalInventoryPanel overlay = MiniTerminalClient.overlay(gui);
        if (overlay == null || stack == null || stack.func_77973_b() == null || button != 0 && button != 1)
            return false;
        VirtualMESlot slot = overlay.hoveredSlot(mouseX, mouseY);
        if (!(slot instanceof VirtualMEPinSlot)) return false;
        // Any pin slot consumes the drop, but only online slots at 144 or above send a pin.
        if (overlay.isOnline() && slot.getSlotIndex() >= 144) {
            ItemStack dragged = stack.func_77946_l();
            dragged.field_77994_a = 1;
            IAEStack<?> target = MiniTerminalStackTypes.convertFromItem(dragged);
            // Stack-type conversion comes first; failing that, the AEBaseGui check picks container
            // contents or the plain item, and null sends nothing.
            if (target == null) target = AEBaseGui.func_146271_m() ? MiniTerminalStackTypes.containerContents(dragged)
                : AEItemStack.create(dragged);
            if (target != null) MiniTerminalClient.sendPin(slot.getSlotIndex(), target);
        }
        return true;
    }

    private static boolean fillSearch(GuiContainer gui, int mouseX, int mouseY, ItemStack stack) {
        MiniTerminalInventoryPanel overlay = MiniTerminalClient.overlay(gui);
        if (overlay == null || stack == null || stack.func_77973_b() == null) return false;
        // Search filling needs an expanded window, no draggable in the panel context and the mouse
        // over the panel.
        if (!overlay.layout().expanded() || overlay.getContext().hasDraggable() || !overlay.isMouseOver(mouseX, mouseY))
            return false;
        Rectangle bounds = overlay.bounds();
        // The mouse is made relative to the search field by removing the panel origin and the
        // SEARCH_X, HEADER_Y offset.
        if (!overlay.nativeSearchField().isMouseIn(mouseX - bounds.x - MiniTerminalLayout.SEARCH_X,
            mouseY - bounds.y - MiniTerminalLayout.HEADER_Y)) return false;
        overlay.applySearch(NEI.searchField.getEscapedSearchText(getItemStackText(stack)));
        return true;
    }

    static void drawMuiSlotTooltip(MiniTerminalInventoryPanel panel) {
        if (!panel.isActive()) return;
        int mouseX = panel.getContext()
            .getAbsMouseX();
        int mouseY = panel.getContext()
            .getAbsMouseY();
        VirtualMESlot slot = panel.hoveredSlot(mouseX, mouseY);
        // Drawn over a slot with a stack, or over an empty slot when the player inventory lookup
        // returns a stack.
        if (slot == null || slot.getAEStack() == null
            && Minecraft.func_71410_x().field_71439_g.field_71071_by.func_70445_o() == null) return;
        GuiContainerManager manager = GuiContainerManager.getManager(panel.inventory());
        NEIClientUtils.gl2DRenderContext(() -> manager.renderToolTips(mouseX, mouseY));
    }

    static ItemStack stackUnderMouse(MiniTerminalInventoryPanel overlay, int mouseX, int mouseY) {
        VirtualMESlot slot = overlay.hoveredSlot(mouseX, mouseY);
        IAEStack<?> stack = slot == null ? null : slot.getAEStack();
        return stack == null ? null : stack.getItemStackForNEI();
    }

    static java.util.List<String> handleTooltip(MiniTerminalInventoryPanel overlay, int mouseX, int mouseY,
        java.util.List<String> currentTooltip) {
        // Offline overlays leave the list untouched; otherwise the hovered slot appends its lines.
        if (!overlay.isOnline()) return currentTooltip;
        VirtualMESlot slot = overlay.hoveredSlot(mouseX, mouseY);
        if (slot != null) slot.addTooltip(currentTooltip);
        return currentTooltip;
    }

    static java.util.List<String> handleItemTooltip(MiniTerminalInventoryPanel overlay, int mouseX, int mouseY,
        java.util.List<String> currentTooltip) {
        VirtualMESlot slot = overlay.hoveredSlot(mouseX, mouseY);
        if (slot == null || slot.getAEStack() == null) return currentTooltip;
        // Extends the same list: an unknown marker when offline and an unpin hint on pin slots.
        if (!overlay.isOnline()) currentTooltip.add(StatCollector.func_74838_a("gtnl.meminiterminal.unknown"));
        if (slot instanceof VirtualMEPinSlot)
            currentTooltip.add(StatCollector.func_74838_a("gtnl.meminiterminal.unpin"));
        return currentTooltip;
    }

    @Override
    public void beforeSlotClick(GuiContainer gui, int slotIndex, int button, Slot slot, int shift) {}

    @Override
    public boolean handleSlotClick(GuiContainer gui, int slotIndex, int button, Slot slot, int shift,
        boolean eventconsumed) {
        // A consumed event stays consumed; otherwise, with an overlay, the click goes to the
        // shift-click transfer.
        return eventconsumed || MiniTerminalClient.overlay(gui) != null
            && MiniTerminalClient.shiftClickToME(slot, button, shift);
    }

    @Override
    public void afterSlotClick(GuiContainer gui, int slotIndex, int button, Slot slot, int shift) {}
}
