// Stand-in for ModularUI 2's DraggablePanelWrapper: only what this mod calls.
package com.cleanroommc.modularui.screen;

import com.cleanroommc.modularui.api.widget.IDraggable;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.widget.WidgetTree;
import com.cleanroommc.modularui.widget.sizer.Area;

public class DraggablePanelWrapper implements IDraggable {

    private final ModularPanel panel;
    private final Area movingArea = new Area();
    private int relativeClickX, relativeClickY;
    private boolean moving;

    public DraggablePanelWrapper(ModularPanel panel) {
        this.panel = panel;
    }

    /** The panel's tree, moved from its place to the moving area. */
    @Override
    public void drawMovingState(ModularGuiContext context, float partialTicks) {
        context.pushMatrix();
        try {
            context.translate(movingArea.x - panel.getArea().x, movingArea.y - panel.getArea().y);
            WidgetTree.drawTree(panel, context);
        } finally {
            context.popMatrix();
        }
    }

    @Override
    public boolean onDragStart(int mouseButton) {
        if (mouseButton != 0 || !panel.isValid()) return false;
        movingArea.setBounds(panel.getArea());
        relativeClickX = panel.getContext().getAbsMouseX() - movingArea.x;
        relativeClickY = panel.getContext().getAbsMouseY() - movingArea.y;
        return true;
    }

    /** A drop puts the panel at the moving area, relative to the screen, at its next layout. */
    @Override
    public void onDragEnd(boolean successful) {
        if (!successful) return;
        panel.resizer().resetPosition().relativeToScreen();
        panel.pos(movingArea.x, movingArea.y);
        panel.scheduleResize();
    }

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
        panel.moving = moving;
    }
}
