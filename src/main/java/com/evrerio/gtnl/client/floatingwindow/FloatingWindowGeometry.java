package com.evrerio.gtnl.client.floatingwindow;

import com.cleanroommc.modularui.api.widget.ResizeDragArea;
import com.cleanroommc.modularui.core.mixins.early.minecraft.GuiContainerAccessor;

import java.awt.Point;
import java.awt.Rectangle;

import net.minecraft.client.gui.inventory.GuiContainer;

/**
 * Panel-geometry block shared by every floating window: the measured bounds, the user's
 * preferred rectangle, and grid-snapped resizing in steps of {@link #cellSize}. A collapsed
 * window is a small square of {@link #compactSize}. Subclasses supply the size limits, the drag
 * handle and may override the default placement.
 */
public abstract class FloatingWindowGeometry {

    private final Rectangle bounds = new Rectangle();
    private Rectangle preferredBounds;
    private int defaultHeight;
    private boolean geometryDirty;
    private boolean expanded;
    private boolean hasRoom;
    private boolean snappedWidth;
    private boolean snappedHeight;
    private int screenWidth;
    private int screenHeight;

    public abstract int minWidth();

    public abstract int minHeight();

    /** This window's natural width, used while no preference is set. */
    public abstract int defaultWidth();

    /** The drag handle's local bounds for a window sized {@code width} x {@code height} in the given state. */
    protected abstract Rectangle dragHandle(int width, int height, boolean expanded);

    /** One inventory cell in pixels — the snap step for resizing. */
    public int cellSize() {
        return 18;
    }

    /** The square size of the collapsed window. */
    public int compactSize() {
        return 18;
    }

    /** The lowest height a restored preference is clamped to. */
    protected int restoredMinHeight() {
        return minHeight();
    }

    /** The window height used without a preference, for a GUI of the given height. */
    protected int defaultHeight(int guiHeight) {
        return Math.max(minHeight(), guiHeight);
    }

    protected int fitWidth(int maximumWidth) {
        return maximumWidth;
    }

    protected int fitHeight(int maximumHeight) {
        return maximumHeight;
    }

    protected final int screenHeight() {
        return screenHeight;
    }

    /**
     * The default bounds anchor, around a GUI at ({@code leftPos}, {@code topPos}) of
     * {@code guiWidth}x{@code guiHeight}. The default is beside the GUI: top aligned, to its right.
     */
    protected Point defaultPosition(int leftPos, int topPos, int guiWidth, int guiHeight, int windowWidth) {
        return new Point(leftPos + guiWidth + 3, topPos);
    }

    /**
     * Refits the bounds from the live container. Returns whether the bounds or state changed.
     */
    public boolean update(GuiContainer gui, boolean collapsed) {
        GuiContainerAccessor accessor = (GuiContainerAccessor) gui;
        return update(
            gui.field_146294_l,
            gui.field_146295_m,
            accessor.getGuiLeft(),
            accessor.getGuiTop(),
            accessor.getXSize(),
            accessor.getYSize(),
            collapsed);
    }

    public boolean update(int screenWidth, int screenHeight, int guiLeft, int guiTop, int guiWidth, int guiHeight,
        boolean collapsed) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Kept for acceptPanelBounds, which falls back to it without a preference.
        defaultHeight = defaultHeight(guiHeight);

        int width = preferredBounds == null ? defaultWidth() : preferredBounds.width;
        // Null when a preference exists; it is only read in the no-preference branches.
        Point defaultPosition = preferredBounds == null
            ? defaultPosition(guiLeft, guiTop, guiWidth, guiHeight, width)
            : null;
        int x = preferredBounds == null ? defaultPosition.x : preferredBounds.x;
        int y = preferredBounds == null ? defaultPosition.y : preferredBounds.y;
        int height = preferredBounds == null ? defaultHeight : preferredBounds.height;

        // Room is recomputed from the current screen and window size on every update.
        int maxWidth = Math.max(0, screenWidth - 2);
        int maxHeight = Math.max(0, screenHeight - 2);
        // A restored preference is never rejected for its position; only the default placement
        // must lie fully on screen.
        hasRoom = maxWidth >= minWidth() && maxHeight >= minHeight()
            && (preferredBounds != null || x >= 0 && x + width <= screenWidth && y >= 0 && y + height <= screenHeight);

        boolean nextExpanded = !collapsed && hasRoom;
        if (nextExpanded) {
            // Dimensions the user has resized stay on the cell grid; others are only clamped to
            // the range.
            width = snappedWidth ? snapSize(width, minWidth(), maxWidth) : Math.min(Math.max(minWidth(), width), maxWidth);
            height = snappedHeight ? snapSize(height, minHeight(), maxHeight) : Math.min(Math.max(minHeight(), height), maxHeight);
            width = Math.min(fitWidth(width), maxWidth);
            height = Math.min(fitHeight(height), maxHeight);
        } else {
            // A blocked or collapsed window shrinks to a compact square.
            width = Math.max(0, Math.min(compactSize(), Math.min(screenWidth, screenHeight)));
            height = width;
        }

        Rectangle next = new Rectangle(x, y, width, height);
        keepDragHandleVisible(next, nextExpanded, screenWidth, screenHeight);

        // geometryDirty reports a change after a restore even when the refitted bounds match the
        // old ones.
        boolean changed = !bounds.equals(next) || expanded != nextExpanded || geometryDirty;
        expanded = nextExpanded;
        bounds.setBounds(next);
        geometryDirty = false;
        return changed;
    }

    /** Clamps the area's position so its drag handle stays on screen. */
    public void keepDragHandleVisible(Rectangle area, boolean expanded, int screenWidth, int screenHeight) {
        Rectangle handle = dragHandle(area.width, area.height, expanded);
        // The handle's screen x is area.x + handle.x and is clamped to 0..screenWidth -
        // handle.width. Example: handle at 4 and 20 wide on a 300 screen allows area.x from -4 to
        // 276.
        area.x = Math.max(-handle.x, Math.min(area.x, Math.max(0, screenWidth - handle.width) - handle.x));
        area.y = Math.max(-handle.y, Math.min(area.y, Math.max(0, screenHeight - handle.height) - handle.y));
    }

    /** Discards the user's remembered bounds so the next update uses the default placement and size. */
    public void reset() {
        restorePreference(null);
    }

    /**
     * A saved preferred panel rectangle and whether each dimension snaps to whole cells.
     */
    public record Preference(int x, int y, int width, int height, boolean snappedWidth, boolean snappedHeight) {}

    /** The preferred panel rectangle, or null while none is set. */
    public Preference preference() {
        return preferredBounds == null ? null
            : new Preference(
                preferredBounds.x,
                preferredBounds.y,
                preferredBounds.width,
                preferredBounds.height,
                snappedWidth,
                snappedHeight);
    }

    public void restorePreference(Preference preference) {
        // Restored sizes are raised to the minimums; the position is kept as saved.
        preferredBounds = preference == null ? null
            : new Rectangle(
                preference.x(),
                preference.y(),
                Math.max(minWidth(), preference.width()),
                Math.max(restoredMinHeight(), preference.height()));
        snappedWidth = preference != null && preference.snappedWidth();
        snappedHeight = preference != null && preference.snappedHeight();
        geometryDirty = true;
    }

    protected final void markGeometryDirty() {
        geometryDirty = true;
    }

    public void acceptPanelBounds(Rectangle next) {
        // While collapsed the bounds are the compact square, so the stored size comes from the
        // preference or the defaults, not from next.
        int width = expanded ? Math.max(minWidth(), next.width)
            : preferredBounds == null ? defaultWidth() : preferredBounds.width;
        int height = expanded ? Math.max(minHeight(), next.height)
            : preferredBounds == null ? defaultHeight : preferredBounds.height;
        // An unchanged width means the panel only moved, so the preferred width is kept instead of
        // the clamped measured one.
        if (next.width == bounds.width) {
            width = preferredBounds == null ? defaultWidth() : preferredBounds.width;
        }
        if (next.height == bounds.height) {
            height = preferredBounds == null ? defaultHeight : preferredBounds.height;
        }
        preferredBounds = new Rectangle(next.x, next.y, width, height);
    }

    /** Snap a panel resize to whole cells on the axes being resized and keep the opposite edge
     * fixed, or keep the window centered when {@code centered}. Ignored while not expanded. */
    public void acceptResizedBounds(Rectangle next, Rectangle start, ResizeDragArea edge, boolean centered) {
        // Resizing is ignored while collapsed or without room, leaving the preference unchanged.
        if (!expanded) return;

        boolean resizeX = edge.left || edge.right;
        boolean resizeY = edge.top || edge.bottom;
        // Uses the screen size from the last update.
        int width = resizeX ? snapSize(next.width, minWidth(), screenWidth - 2)
            : preferredBounds == null ? start.width : preferredBounds.width;
        int height = resizeY ? snapSize(next.height, minHeight(), screenHeight - 2)
            : preferredBounds == null ? start.height : preferredBounds.height;
        int x = resizeX ? start.x + anchorOffset(start.width, width, edge.left, centered)
            : preferredBounds == null ? start.x : preferredBounds.x;
        int y = resizeY ? start.y + anchorOffset(start.height, height, edge.top, centered)
            : preferredBounds == null ? start.y : preferredBounds.y;

        // Once a dimension has been resized it keeps snapping to whole cells.
        snappedWidth |= resizeX;
        snappedHeight |= resizeY;
        preferredBounds = new Rectangle(x, y, width, height);
    }

    private static int anchorOffset(int previous, int next, boolean anchorAtStart, boolean centered) {
        // Dragging the start edge shifts the origin by the size change so the far edge stays put;
        // centered splits it with floorDiv. Example: 100 to 82 centered gives +9.
        return centered ? Math.floorDiv(previous - next, 2) : anchorAtStart ? previous - next : 0;
    }

    private int snapSize(int requested, int minimum, int maximum) {
        int cellSize = cellSize();
        // When maximum is below minimum this is zero, so the result is the minimum even though it
        // exceeds the maximum.
        int maximumSteps = Math.max(0, (maximum - minimum) / cellSize);
        // Rounds to the nearest whole cell above the minimum, half a cell rounding up; the long
        // math keeps a huge request from overflowing, and a request below the minimum gives zero
        // steps. Example: minimum 36, maximum 200, cell 18, request 80 gives (80 - 36 + 9) / 18 =
        // 2 steps, so 72, and the cap is 9 steps, so 198.
        long steps = Math.max(0L, ((long) requested - minimum + cellSize / 2) / cellSize);
        return minimum + (int) Math.min(steps, (long) maximumSteps) * cellSize;
    }

    public Rectangle bounds() {
        // A copy, so callers cannot change the stored bounds; area() hands subclasses the live
        // rectangle.
        return new Rectangle(bounds);
    }

    protected final Rectangle area() {
        return bounds;
    }

    public boolean intersects(int x, int y, int width, int height) {
        return bounds.intersects(x, y, width, height);
    }

    public boolean contains(int x, int y) {
        return bounds.contains(x, y);
    }

    public boolean expanded() {
        return expanded;
    }

    public boolean hasRoom() {
        return hasRoom;
    }
}
