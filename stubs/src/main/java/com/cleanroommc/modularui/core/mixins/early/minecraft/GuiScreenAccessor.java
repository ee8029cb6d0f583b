// Stand-in for ModularUI 2's GuiScreenAccessor: only what this mod calls.
package com.cleanroommc.modularui.core.mixins.early.minecraft;

import net.minecraft.client.renderer.entity.RenderItem;

public interface GuiScreenAccessor {

    RenderItem ITEM_RENDER = new RenderItem();

    static RenderItem getItemRender() {
        return ITEM_RENDER;
    }
}
