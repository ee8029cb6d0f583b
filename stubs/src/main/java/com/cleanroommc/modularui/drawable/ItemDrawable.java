// Stand-in for ModularUI 2's ItemDrawable: only what this mod calls.
package com.cleanroommc.modularui.drawable;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class ItemDrawable implements IDrawable {

    private final ItemStack item;

    public ItemDrawable(ItemStack item) {
        this.item = item;
    }

    public ItemDrawable(Item item) {
        this(new ItemStack(item));
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    public void draw(GuiContext context, int x, int y, int width, int height, WidgetTheme widgetTheme) {
        // drawItem here ignores width and height; ModularUI scales the item to the box.
        if (item != null) GuiDraw.drawItem(item, x, y, width, height, 0);
    }
}
