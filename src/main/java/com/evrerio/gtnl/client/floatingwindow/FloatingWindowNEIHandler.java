/*
 * Connects NEI's container hooks to the floating windows that FloatingWindows lists for a
 * container GUI. The pre-draw hook opens a host pass in FloatingWindowLayer. The object pass draws
 * the overlay windows and then flushes tooltips. The mouse hooks (drag-and-drop, stack lookup,
 * tooltips and hotkeys) each go to the window that FloatingWindows.windowAt picks, and return
 * NEI's own input unchanged when no window is hit. Item-panel slots covered by any window are
 * hidden, and while windows exist the container's hovered slot is reset every tick from NEI's slot
 * lookup.
 */
package com.evrerio.gtnl.client.floatingwindow;

import codechicken.nei.api.INEIGuiAdapter;
import codechicken.nei.api.ShortcutInputHandler;
import codechicken.nei.guihook.GuiContainerManager;
import codechicken.nei.guihook.IContainerDrawHandler;
import codechicken.nei.guihook.IContainerObjectHandler;
import codechicken.nei.guihook.IContainerTooltipHandler;

import com.cleanroommc.modularui.screen.ModularScreen;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

@SideOnly(Side.CLIENT)
public class FloatingWindowNEIHandler extends INEIGuiAdapter
    implements IContainerObjectHandler, IContainerTooltipHandler, IContainerDrawHandler {

    /**
     * Opens FloatingWindowLayer's host pass for this container before drawing, ahead of the
     * tooltip flush at the end of renderObjects.
     */
    public void onPreDraw(GuiContainer gui) {
        FloatingWindowLayer.openHostPass(gui);
    }

    @Override
    public void renderObjects(GuiContainer gui, int mouseX, int mouseY) {
        List<FloatingWindowPanel> windows = FloatingWindows.windows(gui);

        // With no windows nothing is drawn, and the tooltip flush below is skipped too.
        if (windows.isEmpty()) {
            return;
        }

        // Overlay windows are drawn inside the container's object pass, the one that takes the mouse
        // (the first registered, see FloatingWindows.windowAt) last, on top.
        for (FloatingWindowPanel window : windows.reversed()) {
            ModularScreen screen = window.getScreen();
            // Only windows whose screen is a FloatingWindowHost.Overlay are drawn by this loop.
            if (screen instanceof FloatingWindowHost.Overlay overlay) {
                overlay.drawInContainer(mouseX, mouseY);
            }
        }

        // Tooltips are flushed after all windows have been drawn.
        FloatingWindowLayer.flushTooltips(gui);
    }

    @Override
    public void postRenderObjects(GuiContainer gui, int mouseX, int mouseY) {}

    @Override
    public void renderSlotUnderlay(GuiContainer gui, Slot slot) {}

    @Override
    public void renderSlotOverlay(GuiContainer gui, Slot slot) {}

    @Override
    public boolean hideItemPanelSlot(GuiContainer gui, int x, int y, int width, int height) {
        // Uses each window's current bounds, which are the moving area during a drag, and returns
        // true on the first overlap so NEI hides that item-panel slot.
        for (FloatingWindowPanel window : FloatingWindows.windows(gui)) {
            if (window.intersects(x, y, width, height)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handleDragNDrop(GuiContainer gui, int mouseX, int mouseY, ItemStack draggedStack, int button) {
        FloatingWindowPanel window = FloatingWindows.windowAt(gui, mouseX, mouseY);
        // Reports the drop as unhandled when no window is under the mouse.
        return window != null && window.handleDragNDrop(mouseX, mouseY, draggedStack, button);
    }

    @Override
    public ItemStack getStackUnderMouse(GuiContainer gui, int mouseX, int mouseY) {
        FloatingWindowPanel window = FloatingWindows.windowAt(gui, mouseX, mouseY);
        // Null means no window is hit, or the hit window reports no stack; the base hook always
        // returns null.
        return window == null ? null : window.stackUnderMouse(mouseX, mouseY);
    }

    @Override
    public boolean objectUnderMouse(GuiContainer gui, int mouseX, int mouseY) {
        // Any window that windowAt finds counts as an object under the mouse.
        return FloatingWindows.windowAt(gui, mouseX, mouseY) != null;
    }

    @Override
    public List<String> handleTooltip(GuiContainer gui, int mouseX, int mouseY, List<String> currentTooltip) {
        FloatingWindowPanel window = FloatingWindows.windowAt(gui, mouseX, mouseY);
        return window == null ? currentTooltip : window.handleTooltip(mouseX, mouseY, currentTooltip);
    }

    @Override
    public List<String> handleItemTooltip(GuiContainer gui, ItemStack stack, int mouseX, int mouseY,
        List<String> currentTooltip) {
        // A null stack returns the tooltip unchanged without a window lookup.
        if (stack == null) {
            return currentTooltip;
        }

        FloatingWindowPanel window = FloatingWindows.windowAt(gui, mouseX, mouseY);
        return window == null ? currentTooltip : window.handleItemTooltip(stack, mouseX, mouseY, currentTooltip);
    }

    @Override
    public Map<String, String> handleHotkeys(GuiContainer gui, int mouseX, int mouseY, Map<String, String> hotkeys) {
        // Reuses this handler's own lookup, so only stacks that a hovered window's stackUnderMouse
        // returns get NEI shortcut hotkeys; the given map is filled in place and returned.
        ItemStack stack = getStackUnderMouse(gui, mouseX, mouseY);

        if (stack != null) {
            hotkeys.putAll(ShortcutInputHandler.handleHotkeys(mouseX, mouseY, stack));
        }

        return hotkeys;
    }

    @Override
    public boolean shouldShowTooltip(GuiContainer gui) {
        // Tooltips are always allowed for every container.
        return true;
    }

    @Override
    public void guiTick(GuiContainer gui) {
        // While windows are open, the container's hovered slot follows NEI's slot lookup.
        if (FloatingWindows.hasWindows(gui)) {
            gui.field_147006_u = GuiContainerManager.getSlotMouseOver(gui);
        }
    }

    @Override
    public void refresh(GuiContainer gui) {}

    @Override
    public void load(GuiContainer gui) {}
}
