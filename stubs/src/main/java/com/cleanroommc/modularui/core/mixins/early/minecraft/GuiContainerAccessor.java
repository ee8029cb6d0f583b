// Stand-in for ModularUI 2's GuiContainerAccessor: only what this mod calls.
package com.cleanroommc.modularui.core.mixins.early.minecraft;

public interface GuiContainerAccessor {

    int getGuiLeft();

    int getGuiTop();

    int getXSize();

    int getYSize();
}
