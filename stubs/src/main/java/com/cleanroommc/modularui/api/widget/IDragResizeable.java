// Stand-in for ModularUI 2's IDragResizeable: only what this mod calls.
package com.cleanroommc.modularui.api.widget;

import com.cleanroommc.modularui.api.layout.IViewportStack;
import com.cleanroommc.modularui.widget.sizer.Area;

public interface IDragResizeable {

    default boolean isCurrentlyResizable() {
        return true;
    }

    default boolean keepPosOnDragResize() {
        return true;
    }

    default int getDragAreaSize() {
        return 3;
    }

    default int getMinDragWidth() {
        return 18;
    }

    default int getMinDragHeight() {
        return 18;
    }

    default void onDragResize() {}

    static ResizeDragArea getDragResizeCorner(IDragResizeable widget, Area area, IViewportStack stack, int x, int y) {
        if (!widget.isCurrentlyResizable()) return null;
        int localX = stack.unTransformX(x, y);
        int localY = stack.unTransformY(x, y);
        int size = widget.getDragAreaSize();
        if (localX < -size || localY < -size || localX > area.width + size || localY > area.height + size) return null;
        boolean left = localX < size;
        boolean right = localX >= area.width - size;
        boolean top = localY < size;
        boolean bottom = localY >= area.height - size;
        return ResizeDragArea.of(left && !right, right, top && !bottom, bottom);
    }
}
