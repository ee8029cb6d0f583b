// Stand-in for ModularUI 2's PagedWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets;

import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.widget.ParentWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

public class PagedWidget<W extends PagedWidget<W>> extends ParentWidget<W> {

    private final List<IWidget> pages = new ArrayList<>();
    private Controller controller;
    private IntConsumer onPageChange;
    private int currentPage;

    public W controller(Controller controller) {
        this.controller = controller;
        controller.widget = this;
        return getThis();
    }

    public W addPage(IWidget page) {
        pages.add(page);
        page.setEnabled(pages.size() - 1 == currentPage);
        return child(page);
    }

    public W onPageChange(IntConsumer onPageChange) {
        this.onPageChange = onPageChange;
        return getThis();
    }

    public int getCurrentPageIndex() {
        return currentPage;
    }

    public void setPage(int page) {
        if (page < 0 || page >= pages.size() || page == currentPage) return;
        currentPage = page;
        for (int i = 0; i < pages.size(); i++) pages.get(i).setEnabled(i == page);
        if (onPageChange != null) onPageChange.accept(page);
    }

    public static class Controller {

        private PagedWidget<?> widget;

        public void setPage(int page) {
            if (widget != null) widget.setPage(page);
        }

        public int getActivePageIndex() {
            return widget == null ? 0 : widget.getCurrentPageIndex();
        }
    }
}
