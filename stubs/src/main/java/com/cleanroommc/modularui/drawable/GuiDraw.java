// Stand-in for ModularUI 2's GuiDraw: only what this mod calls.
package com.cleanroommc.modularui.drawable;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

public class GuiDraw {

    public static void drawRect(float x, float y, float width, float height, int color) {}

    public static void drawText(String text, float x, float y, float scale, int color, boolean shadow) {
        Minecraft.func_71410_x().field_71466_p.func_85187_a(text, (int) x, (int) y, color, shadow);
    }

    /** The texture is bound through the game's texture manager, then its quad drawn (nothing here). */
    public static void drawTexture(ResourceLocation location, float x0, float y0, float x1, float y1, float u0,
        float v0, float u1, float v1, boolean withBlend) {
        Minecraft.func_71410_x().func_110434_K().func_110577_a(location);
    }

    public static void drawItem(ItemStack item, int x, int y, float width, float height, int z) {}
}
