// Stand-in for ModularUI 2's ScrollArea: only what this mod calls.
package com.cleanroommc.modularui.widget.scroll;

import com.cleanroommc.modularui.widget.sizer.Area;

public class ScrollArea extends Area {

    private ScrollData scrollX, scrollY;

    public void setScrollDataX(ScrollData scrollX) {
        this.scrollX = scrollX;
    }

    public void setScrollDataY(ScrollData scrollY) {
        this.scrollY = scrollY;
    }

    public ScrollData getScrollX() {
        return scrollX;
    }

    public ScrollData getScrollY() {
        return scrollY;
    }

    public boolean mouseClicked(int x, int y) {
        if (scrollY != null && scrollY.isScrollBarActive(this)) {
            int barX = scrollY.isAxisStart() ? 0 : width - scrollY.getThickness();
            if (x >= barX && x < barX + scrollY.getThickness()) {
                scrollY.setDragging(true);
                return true;
            }
        }
        if (scrollX != null && scrollX.isScrollBarActive(this)) {
            int barY = scrollX.isAxisStart() ? 0 : height - scrollX.getThickness();
            if (y >= barY && y < barY + scrollX.getThickness()) {
                scrollX.setDragging(true);
                return true;
            }
        }
        return false;
    }

    public void mouseReleased(int x, int y) {
        if (scrollX != null) scrollX.setDragging(false);
        if (scrollY != null) scrollY.setDragging(false);
    }
}
