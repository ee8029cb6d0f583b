// Stand-in for ModularUI 2's ModularPanel: only what this mod calls.
package com.cleanroommc.modularui.screen;

import com.cleanroommc.modularui.api.UpOrDown;
import com.cleanroommc.modularui.api.layout.IViewport;
import com.cleanroommc.modularui.api.widget.IDragResizeable;
import com.cleanroommc.modularui.api.widget.IDraggable;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.api.widget.ResizeDragArea;
import com.cleanroommc.modularui.screen.viewport.LocatedWidget;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.utils.HoveredWidgetList;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widget.AbstractScrollWidget;
import com.cleanroommc.modularui.widget.ParentWidget;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widgets.SlotGroupWidget;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

public class ModularPanel extends ParentWidget<ModularPanel> implements IDragResizeable {

    private final String panelName;
    private ModularScreen screen;
    private boolean open;
    private boolean draggable = true;
    /** Set while a drag moves the panel: the screen then draws it at its moving area only. */
    boolean moving;
    private boolean resizeableOnDrag;
    private Interactable pressed;
    private boolean dragResizing;
    private PanelSyncManager syncManager;

    public ModularPanel(String name) {
        this.panelName = name;
        name(name);
    }

    @Override
    public String getName() {
        return panelName;
    }

    @Override
    public ModularScreen getScreen() {
        return screen;
    }

    @Override
    public ModularPanel getPanel() {
        return this;
    }

    @Override
    public boolean isValid() {
        return screen != null;
    }

    public PanelSyncManager getSyncManager() {
        return syncManager;
    }

    public void setSyncManager(PanelSyncManager syncManager) {
        this.syncManager = syncManager;
        if (syncManager != null) syncManager.setMainPanel(this);
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isClosing() {
        return false;
    }

    public void onOpen(ModularScreen screen) {
        this.screen = screen;
        this.open = true;
        scheduleResize();
    }

    public void onClose() {
        this.open = false;
        dispose();
    }

    public void closeIfOpen() {
        if (!open) return;
        if (screen != null && screen.getPanelManager().isPanelOpen(this)) screen.getPanelManager().closePanel(this);
        else onClose();
    }

    /** A panel may be dragged by its empty part, unless it is its screen's main panel. */
    public boolean isDraggable() {
        return draggable && (screen == null || screen.getMainPanel() != this);
    }

    public ModularPanel setDraggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public ModularPanel resizeableOnDrag(boolean resizeable) {
        this.resizeableOnDrag = resizeable;
        return this;
    }

    @Override
    public boolean isCurrentlyResizable() {
        return resizeableOnDrag;
    }

    public boolean disablePanelsBelow() {
        return false;
    }

    public ModularPanel bindPlayerInventory(int bottom) {
        return child(SlotGroupWidget.playerInventory((index, slot) -> slot).left(7).bottom(bottom));
    }

    public boolean isAnyHovered() {
        return getTopHovering() != null;
    }

    public IWidget getTopHovering() {
        LocatedWidget located = getTopHoveringLocated(true);
        return located == null ? null : located.getElement();
    }

    public LocatedWidget getTopHoveringLocated(boolean debug) {
        if (!isValid()) return null;
        int x = getContext().getAbsMouseX(), y = getContext().getAbsMouseY();
        IWidget hovered = hovered(this, x, y);
        if (hovered == null) return null;
        // The panel itself under the mouse tells which of its edges, if any, a press there resizes.
        return new LocatedWidget(hovered, hovered == this && isCurrentlyResizable()
            ? IDragResizeable.getDragResizeCorner(this, getArea(), at(this), x, y) : null);
    }

    /** A viewport stack at the widget's corner, so that it untransforms the screen's coordinates into the widget's. */
    private static ModularGuiContext at(IWidget widget) {
        ModularGuiContext stack = new ModularGuiContext(null);
        stack.translate(widget.getArea().x, widget.getArea().y);
        return stack;
    }

    /**
     * The top-most shown widget under the mouse: children are drawn over their parent, later ones over earlier; a
     * scroll widget's only within its area, where they are drawn clipped.
     */
    private static IWidget hovered(IWidget widget, int x, int y) {
        if (!widget.isEnabled()) return null;
        if (widget instanceof Widget<?> w) {
            boolean clipped = w instanceof AbstractScrollWidget && !w.getArea().contains(x, y);
            List<IWidget> children = clipped ? List.of() : w.getChildren();
            int childX = x, childY = y;
            if (w instanceof IViewport viewport) {
                // A viewport's children are hovered where its transform draws them.
                ModularGuiContext inside = at(w);
                viewport.transformChildren(inside);
                inside.translate(-w.getArea().x, -w.getArea().y);
                childX = inside.unTransformX(x, y);
                childY = inside.unTransformY(x, y);
            }
            for (int i = children.size() - 1; i >= 0; i--) {
                IWidget child = hovered(children.get(i), childX, childY);
                if (child != null) return child;
            }
            if (!w.canHover()) return null;
        }
        // A viewport says itself where it is hovered.
        if (widget instanceof IViewport viewport) {
            HoveredWidgetList widgets = new HoveredWidgetList();
            viewport.getSelfAt(at(widget), widgets, x, y);
            return widgets.getWidgets().contains(widget) ? widget : null;
        }
        return widget.getArea().contains(x, y) ? widget : null;
    }

    /**
     * A press goes to the interactable under the mouse; one it ignores goes on up through its parents, then to the panel.
     * A press over the panel stays with it, whether or not a widget on it takes it.
     */
    public boolean onMousePressed(int mouseButton) {
        IWidget hovered = getTopHovering();
        for (IWidget widget = hovered; widget != null && widget != this; widget = widget.getParent()) {
            if (!(widget instanceof Interactable target)) continue;
            Interactable.Result result = local(target, () -> target.onMousePressed(mouseButton));
            if (result == Interactable.Result.IGNORE) continue;
            if (result == Interactable.Result.SUCCESS || result == Interactable.Result.ACCEPT) pressed = target;
            return true;
        }
        return onPanelPressed(mouseButton) || hovered != null;
    }

    /**
     * A left press on the panel that no widget takes: on a resizable panel's edge it resizes the panel while the mouse
     * moves, else on its empty part, with nothing held on the cursor, a draggable panel starts its drag (one that is
     * not itself {@link IDraggable} through a {@link DraggablePanelWrapper}), which the context then moves.
     */
    private boolean onPanelPressed(int mouseButton) {
        LocatedWidget hovered = getTopHoveringLocated(false);
        if (mouseButton != 0 || hovered == null) return false;
        if (hovered.getAdditionalHoverInfo() instanceof ResizeDragArea) return dragResizing = true;
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        if (hovered.getElement() != this || !isDraggable() || player != null && player.field_71071_by.func_70445_o() != null) {
            return false;
        }
        IDraggable draggable = this instanceof IDraggable self ? self : new DraggablePanelWrapper(this);
        if (!draggable.onDragStart(mouseButton)) return false;
        draggable.setMoving(true);
        getContext().setDraggable(draggable);
        return true;
    }

    public boolean onMouseRelease(int mouseButton) {
        Interactable target = pressed;
        pressed = null;
        boolean resized = dragResizing;
        dragResizing = false;
        return resized || target != null && local(target, () -> target.onMouseRelease(mouseButton));
    }

    public boolean onMouseDrag(int mouseButton, long timeSinceClick) {
        if (dragResizing) {
            onDragResize();
            return true;
        }
        Interactable target = pressed;
        if (target == null) return false;
        return local(target, () -> {
            target.onMouseDrag(mouseButton, timeSinceClick);
            return true;
        });
    }

    /** The wheel goes to the widget under the mouse, else to the nearest of its parents that takes it, as a list does. */
    public boolean onMouseScroll(UpOrDown scrollDirection, int amount) {
        for (IWidget widget = getTopHovering(); widget != null && widget != this; widget = widget.getParent()) {
            if (widget instanceof Interactable target && local(target, () -> target.onMouseScroll(scrollDirection, amount))) {
                return true;
            }
        }
        return false;
    }

    /** Runs a widget's input handler with the context's mouse in that widget's own coordinates. */
    private <T> T local(Interactable target, Supplier<T> handler) {
        ModularGuiContext context = getContext();
        context.pushMatrix();
        context.translate(((IWidget) target).getArea().x, ((IWidget) target).getArea().y);
        try {
            return handler.get();
        } finally {
            context.popMatrix();
        }
    }

    public boolean onKeyPressed(char typedChar, int keyCode) {
        if (!isValid() || !(getContext().getFocusedWidget().getElement() instanceof Interactable focused)) return false;
        if (getContext().getFocusedWidget().getElement().getPanel() != this) return false;
        return focused.onKeyPressed(typedChar, keyCode) != Interactable.Result.IGNORE;
    }

    public boolean onKeyRelease(char typedChar, int keyCode) {
        if (!isValid() || !(getContext().getFocusedWidget().getElement() instanceof Interactable focused)) return false;
        return focused.onKeyRelease(typedChar, keyCode);
    }
}
