// Stand-in for ModularUI 2's ScrollData: only what this mod calls.
package com.cleanroommc.modularui.widget.scroll;

import com.cleanroommc.modularui.api.GuiAxis;

public abstract class ScrollData {

    private final GuiAxis axis;
    private final boolean axisStart;
    private final int thickness;
    private int scrollSize;
    private int scroll;
    private boolean dragging;

    protected ScrollData(GuiAxis axis, boolean axisStart, int thickness) {
        this.axis = axis;
        this.axisStart = axisStart;
        this.thickness = thickness;
    }

    public static ScrollData of(GuiAxis axis, boolean axisStart, int thickness) {
        return axis == GuiAxis.X ? new HorizontalScrollData(axisStart, thickness)
            : new VerticalScrollData(axisStart, thickness);
    }

    public GuiAxis getAxis() {
        return axis;
    }

    public boolean isAxisStart() {
        return axisStart;
    }

    public int getThickness() {
        return thickness;
    }

    public int getScrollSize() {
        return scrollSize;
    }

    public void setScrollSize(int scrollSize) {
        this.scrollSize = scrollSize;
    }

    public int getScroll() {
        return scroll;
    }

    public int getScrollSpeed() {
        return 30;
    }

    public boolean isCancelScrollEdge() {
        return true;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public int getFullVisibleSize(ScrollArea area) {
        return axis == GuiAxis.X ? area.width : area.height;
    }

    public boolean isScrollBarActive(ScrollArea area) {
        return scrollSize > getFullVisibleSize(area);
    }

    public boolean clamp(ScrollArea area) {
        int max = Math.max(0, scrollSize - getFullVisibleSize(area));
        int clamped = Math.max(0, Math.min(scroll, max));
        boolean changed = clamped != scroll;
        scroll = clamped;
        return changed;
    }

    public boolean scrollTo(ScrollArea area, int scroll) {
        int previous = this.scroll;
        this.scroll = scroll;
        clamp(area);
        return previous != this.scroll;
    }

    public boolean scrollBy(ScrollArea area, int amount) {
        return scrollTo(area, scroll + amount);
    }

    public int getScrollBarLength(ScrollArea area) {
        int visible = getFullVisibleSize(area);
        if (scrollSize <= 0) return visible;
        return Math.max(6, Math.min(visible, visible * visible / scrollSize));
    }

    public int getScrollBarStart(ScrollArea area, int length, boolean isOtherActive) {
        int visible = getFullVisibleSize(area);
        int travel = scrollSize - visible;
        return travel <= 0 ? 0 : (visible - length) * scroll / travel;
    }
}
