// Stand-in for ModularUI 2's IDraggable: only what this mod calls.
package com.cleanroommc.modularui.api.widget;

import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.widget.sizer.Area;

public interface IDraggable {

    void drawMovingState(ModularGuiContext context, float partialTicks);

    boolean onDragStart(int mouseButton);

    void onDragEnd(boolean successful);

    void onDrag(int mouseButton, long timeSinceLastClick);

    boolean canDropHere(int x, int y, IWidget widget);

    Area getMovingArea();

    boolean isMoving();

    void setMoving(boolean moving);
}
