// Stand-in for ModularUI 2's PageButton: only what this mod calls.
package com.cleanroommc.modularui.widgets;

public class PageButton extends AbstractCycleButtonWidget<PageButton> {

    private final int index;
    private final PagedWidget.Controller controller;

    public PageButton(int index, PagedWidget.Controller controller) {
        this.index = index;
        this.controller = controller;
    }

    @Override
    protected boolean isSelected() {
        return controller.getActivePageIndex() == index;
    }

    @Override
    protected void next() {
        controller.setPage(index);
    }
}
