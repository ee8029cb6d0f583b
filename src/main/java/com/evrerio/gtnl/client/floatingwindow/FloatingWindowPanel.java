/*
 * A ModularUI panel that floats over a container screen. It keeps its position and size in a
 * FloatingWindowGeometry and answers NEI queries through overridable hooks, which by default add
 * nothing. Moves go through a DraggablePanelWrapper created at each drag start; while it moves,
 * its moving area replaces the stored geometry for bounds, intersection and hover tests. Edge
 * resizes are tracked from the press in onMousePressed through onDragResize. Both resizes and
 * finished moves only set nativeGeometryPending and schedule a resize, and postResize then writes
 * the result into the geometry.
 */
package com.evrerio.gtnl.client.floatingwindow;

import codechicken.nei.NEIClientUtils;
import codechicken.nei.guihook.GuiContainerManager;

import com.cleanroommc.modularui.api.widget.IDraggable;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.api.widget.ResizeDragArea;
import com.cleanroommc.modularui.overlay.OverlayStack;
import com.cleanroommc.modularui.screen.DraggablePanelWrapper;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.viewport.LocatedWidget;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.widget.sizer.Area;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.Rectangle;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.item.ItemStack;

import org.joml.Matrix4f;

/**
 * Draggable, resizable ModularUI panel floating over a container GUI, with hooks for NEI.
 */
@SideOnly(Side.CLIENT)
public abstract class FloatingWindowPanel extends ModularPanel implements IDraggable {

    /**
     * The container this panel belongs to; FloatingWindows leaves the panel out of a screen's list
     * unless this is that exact screen.
     */
    private final GuiContainer inventory;
    private final FloatingWindowGeometry geometry;
    /**
     * Inverted transform captured when a drag starts, used by drawMovingState.
     */
    private final Matrix4f dragTransformInverse = new Matrix4f();
    private DraggablePanelWrapper drag;
    /**
     * Set by onDragResize and onDragEnd; postResize updates the geometry only while this is set,
     * then clears it.
     */
    private boolean nativeGeometryPending;
    /**
     * Resize edge, start rectangle and press position from the last press on this panel's own
     * edge; null edge and start mean the press was not on an edge.
     */
    private ResizeDragArea resizeEdge;
    private Rectangle resizeStart;
    private int resizeMouseX, resizeMouseY;
    /**
     * Snapshot taken by onDragResize and read once by postResize.
     */
    private ResizeDragArea pendingResizeEdge;
    private Rectangle pendingResizeStart;
    private Rectangle pendingResizeBounds;
    private boolean pendingCentered;

    protected FloatingWindowPanel(String name, GuiContainer inventory, FloatingWindowGeometry geometry) {
        super(name);
        this.inventory = inventory;
        this.geometry = geometry;

        invisible();
        // Turns on ModularUI's edge-drag resize, which drives onDragResize below.
        resizeableOnDrag(true);
    }

    public final GuiContainer inventory() {
        return inventory;
    }

    public FloatingWindowGeometry geometry() {
        return geometry;
    }

    public boolean isActive() {
        // All four checks must hold: FloatingWindows still lists this panel for its container, it
        // is valid and open, and the container is the screen Minecraft currently shows.
        return FloatingWindows.windows(inventory).contains(this) && isValid() && isOpen() && Minecraft.func_71410_x().field_71462_r == inventory;
    }

    /**
     * Empty hook; FloatingWindows.prepareFrame calls it for each listed window before every screen
     * draw.
     */
    public void prepareFrame() {}

    public void resetInteraction() {
        // Drops the draggable only when the panel is valid, being moved and the context holds a
        // draggable.
        if (isValid() && isMoving() && getContext().hasDraggable())
            getContext().dropDraggable(true);
    }

    public void closeWindow() {
        resetInteraction();
        if (!isValid()) return;
        // Overlay screens are closed through OverlayStack and return early, so
        // FloatingWindowHost.release runs only for non-overlay panels.
        if (getScreen().isOverlay()) {
            OverlayStack.close(getScreen());
            return;
        }
        closeIfOpen();
        FloatingWindowHost.release(this);
    }

    /**
     * Unlike closeWindow, this neither releases the host nor closes overlay screens.
     */
    public void detach() {
        resetInteraction();
        if (isValid() && !getScreen().isOverlay()) {
            closeIfOpen();
        }
    }

    public Rectangle bounds() {
        Rectangle moving = movingBounds();
        // The moving area wins during a drag, so callers see where the window is being dragged,
        // not where it was.
        return moving == null ? geometry.bounds() : moving;
    }

    public boolean intersects(int x, int y, int width, int height) {
        Rectangle moving = movingBounds();
        return moving == null ? geometry.intersects(x, y, width, height) : moving.intersects(x, y, width, height);
    }

    public boolean isMouseOver(int mouseX, int mouseY) {
        if (!isValid() || !isOpen() || !isEnabled()) return false;
        Rectangle moving = movingBounds();
        // The hover test uses the moving area during a drag and the stored geometry otherwise.
        if (moving == null ? !geometry.contains(mouseX, mouseY) : !moving.contains(mouseX, mouseY)) return false;
        // A window that FloatingWindows.windowAt names before this one (another overlay screen's too) takes the mouse.
        for (FloatingWindowPanel window : FloatingWindows.windows(inventory)) {
            // Only windows ahead of this one are asked; each of them runs the same check against
            // the windows ahead of it.
            if (window == this) break;
            if (window.isMouseOver(mouseX, mouseY)) return false;
        }

        // An open panel ahead of this one that blocks panels below or is hovered takes the mouse.
        for (ModularPanel panel : getScreen().getPanelManager().getOpenPanels()) {
            if (panel == this) return true;
            if (panel.disablePanelsBelow() || panel.isAnyHovered()) return false;
        }
        // A panel that is not among the open panels is never treated as hovered.
        return false;
    }

    // -------- NEI adapter hooks --------

    public ItemStack stackUnderMouse(int mouseX, int mouseY) {
        // Null by default, so NEI hotkeys and NEI tooltips for this window stay off until a
        // subclass returns a stack.
        return null;
    }

    public List<String> handleTooltip(int mouseX, int mouseY, List<String> tooltip) {
        return tooltip;
    }

    public List<String> handleItemTooltip(ItemStack itemStack, int mouseX, int mouseY, List<String> tooltip) {
        return tooltip;
    }

    public boolean handleDragNDrop(int mouseX, int mouseY, ItemStack draggedStack, int button) {
        return false;
    }

    /**
     * Queues NEI's tooltip for the stack under the mouse as a foreground render. Does nothing for overlay screens.
     */
    protected void queueNEITooltip(ModularGuiContext context) {
        if (getScreen().isOverlay()) return;

        context.queueForegroundRender(() -> {
            // Checked again at render time, because the window may have closed or the screen may
            // have changed since the render was queued.
            if (!isActive()) return;
            int mouseX = getContext().getAbsMouseX();
            int mouseY = getContext().getAbsMouseY();
            // The mouse position is read when the render runs, and nothing is drawn unless a stack
            // is under it.
            if (stackUnderMouse(mouseX, mouseY) == null) return;
            GuiContainerManager manager = GuiContainerManager.getManager(inventory);
            NEIClientUtils.gl2DRenderContext(() -> manager.renderToolTips(mouseX, mouseY));
        });
    }

    // -------- ModularUI behaviour --------

    @Override
    public boolean canHover() {
        return true;
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public boolean keepPosOnDragResize() {
        // False, so a resize is centered only while the Shift key is held.
        return false;
    }

    @Override
    public int getDragAreaSize() {
        // Band size passed to ModularUI for the edge area that starts a drag resize.
        return 4;
    }

    @Override
    public int getMinDragWidth() {
        return geometry.minWidth();
    }

    @Override
    public int getMinDragHeight() {
        return geometry.minHeight();
    }

    // Remembers the resize edge, the starting area and the mouse position when a press lands on this panel's edge.
    @Override
    public boolean onMousePressed(int mouseButton) {
        // Cleared first so a press that is not on an edge leaves no stale edge for onDragResize.
        resizeEdge = null;
        resizeStart = null;
        LocatedWidget hovered = getTopHoveringLocated(false);
        if (hovered != null && hovered.getElement() == this && hovered.getAdditionalHoverInfo() instanceof ResizeDragArea edge) {
            resizeEdge = edge;
            // Copied so that later layout passes do not change the start rectangle.
            resizeStart = new Rectangle(getArea());
            resizeMouseX = getContext().getAbsMouseX();
            resizeMouseY = getContext().getAbsMouseY();
        }
        return super.onMousePressed(mouseButton);
    }

    @Override
    public void onDragResize() {
        // The geometry update is deferred to postResize.
        nativeGeometryPending = true;
        pendingResizeEdge = resizeEdge;
        pendingResizeStart = resizeStart;
        // Centered when the panel keeps its position or the Shift key is held.
        pendingCentered = keepPosOnDragResize() || GuiScreen.func_146272_n();
        // Stays null when the press was not on an edge, and postResize then falls back to the
        // panel's own area.
        pendingResizeBounds = null;

        // Bounds from the start rectangle and the mouse delta; a centered resize grows on both sides.
        if (resizeEdge != null && resizeStart != null) {
            // Example: a right-edge drag of 10 pixels to the right adds 10 to the width, or 20
            // when centered; a left-edge drag of 10 to the left gives dx of minus 10, so the width
            // also grows by 10. Only width and height change, and x and y stay at the start.
            int factor = pendingCentered ? 2 : 1;
            int dx = (getContext().getAbsMouseX() - resizeMouseX) * factor;
            int dy = (getContext().getAbsMouseY() - resizeMouseY) * factor;

            pendingResizeBounds = new Rectangle(resizeStart);
            if (resizeEdge.left || resizeEdge.right) pendingResizeBounds.width += resizeEdge.left ? -dx : dx;
            if (resizeEdge.top || resizeEdge.bottom) pendingResizeBounds.height += resizeEdge.top ? -dy : dy;
        }
        // The geometry is updated in postResize, once the resize has been laid out.
        scheduleResize();
    }

    @Override
    public void postResize() {
        super.postResize();
        // Runs only after a change scheduled by onDragResize or onDragEnd, not on every layout
        // pass.
        if (!nativeGeometryPending) return;
        nativeGeometryPending = false;

        Area area = getArea();
        Rectangle next = pendingResizeBounds == null ? new Rectangle(area.x, area.y, area.width, area.height) : pendingResizeBounds;
        ResizeDragArea edge = pendingResizeEdge;
        Rectangle start = pendingResizeStart;
        // Cleared before the geometry call so a later pass cannot reuse this resize.
        pendingResizeEdge = null;
        pendingResizeStart = null;
        pendingResizeBounds = null;

        // Without an edge press, as after a move, the panel's bounds are stored directly;
        // otherwise the geometry also gets the start rectangle, the edge and the centered flag.
        if (edge == null || start == null) geometry.acceptPanelBounds(next);
        else geometry.acceptResizedBounds(next, start, edge, pendingCentered);
    }

    @Override
    public boolean onDragStart(int mouseButton) {
        // A new wrapper for each drag, so the moving state never carries over from an earlier
        // drag.
        drag = new DraggablePanelWrapper(this);
        if (!drag.onDragStart(mouseButton)) return false;
        // Kept so drawMovingState can undo the transform active when the drag started.
        dragTransformInverse.set(getContext().peek().getInvertedMatrix());
        return true;
    }

    @Override
    public void onDragEnd(boolean successful) {
        if (drag == null) return;

        if (successful) {
            // Runs a last drag step so the moving area is updated and clamped before its corner is
            // read.
            onDrag(0, 0L);
            Area next = drag.getMovingArea();

            // Move the panel to the final top-left corner relative to the screen and let postResize store it.
            resizer().resetPosition();
            resizer().relativeToScreen();
            pos(next.x, next.y);
            nativeGeometryPending = true;
            pendingResizeEdge = null;
            pendingResizeStart = null;
            pendingResizeBounds = null;
            // postResize then stores the new position through acceptPanelBounds, since the resize
            // fields were cleared just above.
            scheduleResize();
        }
    }

    @Override
    public void onDrag(int mouseButton, long timeSinceLastClick) {
        if (drag == null) return;
        drag.onDrag(mouseButton, timeSinceLastClick);
        Area screen = getScreen().getScreenArea();
        // After each wrapper step, the geometry may adjust the moving area so its drag handle
        // stays visible within the screen's width and height.
        geometry.keepDragHandleVisible(drag.getMovingArea(), geometry.expanded(), screen.width, screen.height);
    }

    @Override
    public boolean canDropHere(int mouseX, int mouseY, IWidget widget) {
        return drag != null && drag.canDropHere(mouseX, mouseY, widget);
    }

    @Override
    public Area getMovingArea() {
        return drag == null ? null : drag.getMovingArea();
    }

    @Override
    public boolean isMoving() {
        return drag != null && drag.isMoving();
    }

    @Override
    public void setMoving(boolean moving) {
        if (drag != null) drag.setMoving(moving);
    }

    /**
     * The moving area as an AWT Rectangle, or null when the panel is not being moved.
     */
    protected Rectangle movingBounds() {
        if (!isMoving()) return null;
        Area area = drag.getMovingArea();
        // A new Rectangle on each call, built from the wrapper's moving area.
        return new Rectangle(area.x, area.y, area.width, area.height);
    }

    @Override
    public void drawMovingState(ModularGuiContext context, float partialTicks) {
        if (drag == null) return;
        context.pushMatrix();
        try {
            // Applying the inverse of the drag-start transform draws the moving state without that
            // transform; finally keeps the matrix stack balanced if drawing throws.
            context.multiply(dragTransformInverse);
            drag.drawMovingState(context, partialTicks);
        } finally {
            context.popMatrix();
        }
    }
}
