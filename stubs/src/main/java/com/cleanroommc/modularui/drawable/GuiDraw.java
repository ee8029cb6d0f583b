// Stand-in for ModularUI 2's GuiDraw: only what this mod calls.
package com.cleanroommc.modularui.drawable;

import com.cleanroommc.modularui.core.mixins.early.minecraft.GuiScreenAccessor;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.joml.Vector3f;

public class GuiDraw {

    public static void drawRect(float x, float y, float width, float height, int color) {}

    /** The text through the game's font, where (x, y) lands under the transform in force. */
    public static void drawText(String text, float x, float y, float scale, int color, boolean shadow) {
        Vector3f at = ModularGuiContext.onScreen(x, y);
        Minecraft.func_71410_x().field_71466_p.func_85187_a(text, Math.round(at.x), Math.round(at.y), color, shadow);
    }

    /** The texture is bound through the game's texture manager, then its quad drawn (nothing here). */
    public static void drawTexture(ResourceLocation location, float x0, float y0, float x1, float y1, float u0,
        float v0, float u1, float v1, boolean withBlend) {
        Minecraft.func_71410_x().func_110434_K().func_110577_a(location);
    }

    /** The stack through the screens' item renderer at its z level, where (x, y) lands under the transform in force. */
    public static void drawItem(ItemStack item, int x, int y, float width, float height, int z) {
        if (item == null) return;
        Minecraft minecraft = Minecraft.func_71410_x();
        RenderItem render = GuiScreenAccessor.getItemRender();
        render.field_77023_b = z;
        Vector3f at = ModularGuiContext.onScreen(x, y);
        render.func_82406_b(minecraft.field_71466_p, minecraft.func_110434_K(), item, Math.round(at.x), Math.round(at.y));
    }
}
