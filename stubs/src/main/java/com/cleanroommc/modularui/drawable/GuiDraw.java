// Stand-in for ModularUI 2's GuiDraw: only what this mod calls.
package com.cleanroommc.modularui.drawable;

import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

public class GuiDraw {

    public static void drawRect(float x, float y, float width, float height, int color) {}

    public static void drawText(String text, float x, float y, float scale, int color, boolean shadow) {}

    public static void drawTexture(ResourceLocation location, float x0, float y0, float x1, float y1, float u0,
        float v0, float u1, float v1, boolean withBlend) {}

    public static void drawItem(ItemStack item, int x, int y, float width, float height, int z) {}
}
