// Stand-in for ModularUI 2's DraggablePanelWrapper: only what this mod calls.
package com.cleanroommc.modularui.screen;

import com.cleanroommc.modularui.api.widget.IDraggable;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.widget.sizer.Area;

public class DraggablePanelWrapper implements IDraggable {

    private final ModularPanel panel;
    private final Area movingArea = new Area();
    private int relativeClickX, relativeClickY;
    private boolean moving;

    public DraggablePanelWrapper(ModularPanel panel) {
        this.panel = panel;
    }

    @Override
    public void drawMovingState(ModularGuiContext context, float partialTicks) {}

    @Override
    public boolean onDragStart(int mouseButton) {
        if (mouseButton != 0 || !panel.isValid()) return false;
        movingArea.setBounds(panel.getArea());
        relativeClickX = panel.getContext().getAbsMouseX() - movingArea.x;
        relativeClickY = panel.getContext().getAbsMouseY() - movingArea.y;
        return true;
    }

    @Override
    public void onDragEnd(boolean successful) {}

    @Override
    public void onDrag(int mouseButton, long timeSinceLastClick) {
        movingArea.x = panel.getContext().getAbsMouseX() - relativeClickX;
        movingArea.y = panel.getContext().getAbsMouseY() - relativeClickY;
    }

    @Override
    public boolean canDropHere(int x, int y, IWidget widget) {
        return true;
    }

    @Override
    public Area getMovingArea() {
        return movingArea;
    }

    @Override
    public boolean isMoving() {
        return moving;
    }

    @Override
    public void setMoving(boolean moving) {
        this.moving = moving;
    }
}
