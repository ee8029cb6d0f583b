// Stand-in for ModularUI 2's AbstractScrollWidget: only what this mod calls.
package com.cleanroommc.modularui.widget;

import com.cleanroommc.modularui.api.UpOrDown;
import com.cleanroommc.modularui.api.layout.IViewport;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.drawable.Stencil;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.widget.scroll.ScrollArea;
import com.cleanroommc.modularui.widget.scroll.ScrollData;

/**
 * Clips its children to the scroll area and scrolls on the wheel and on clicks, but draws no
 * scrollbar, where ModularUI draws the area's scrollbars as the clip ends.
 */
public class AbstractScrollWidget<I extends IWidget, W extends AbstractScrollWidget<I, W>>
    extends AbstractParentWidget<I, W> implements Interactable, IViewport {

    private final ScrollArea scrollArea = new ScrollArea();

    public AbstractScrollWidget(ScrollData x, ScrollData y) {
        scrollArea.setScrollDataX(x);
        scrollArea.setScrollDataY(y);
    }

    @Override
    public ScrollArea getArea() {
        return scrollArea;
    }

    public ScrollArea getScrollArea() {
        return scrollArea;
    }

    @Override
    public Result onMousePressed(int mouseButton) {
        if (!isValid()) return Result.IGNORE;
        return scrollArea.mouseClicked(getContext().getAbsMouseX() - scrollArea.x,
            getContext().getAbsMouseY() - scrollArea.y) ? Result.SUCCESS : Result.IGNORE;
    }

    @Override
    public boolean onMouseRelease(int mouseButton) {
        scrollArea.mouseReleased(0, 0);
        return false;
    }

    /** The wheel scrolls it; its children are laid out anew where the scroll puts them. */
    @Override
    public boolean onMouseScroll(UpOrDown scrollDirection, int amount) {
        ScrollData data = scrollArea.getScrollY() != null ? scrollArea.getScrollY() : scrollArea.getScrollX();
        if (data == null || !data.scrollBy(scrollArea, -scrollDirection.modifier * data.getScrollSpeed())) return false;
        getPanel().scheduleResize();
        return true;
    }

    /** Its children are drawn clipped to its area; the clip ends after them. */
    @Override
    public void preDraw(ModularGuiContext context, boolean transformed) {
        if (!transformed) Stencil.applyAtZero(scrollArea, context);
    }

    @Override
    public void postDraw(ModularGuiContext context, boolean transformed) {
        if (!transformed) Stencil.remove();
    }
}
