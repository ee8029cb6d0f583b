// Stand-in for ModularUI 2's GuiScreenAccessor: only what this mod calls.
package com.cleanroommc.modularui.core.mixins.early.minecraft;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.entity.RenderItem;

public interface GuiScreenAccessor {

    static RenderItem getItemRender() {
        return GuiScreen.field_146296_j;
    }
}
