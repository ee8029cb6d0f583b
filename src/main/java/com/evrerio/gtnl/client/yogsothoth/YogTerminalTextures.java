/*
 * Builds the shared sprite set for the terminal GUI, each cut from one 128x128 sheet through
 * sprite, and draws item stacks for it. slotFrame picks a slot sprite from a client View, an index
 * and a stack. drawItem renders a stack with one RenderItem kept for the whole class, between a
 * matrix push and pop.
 */
package com.evrerio.gtnl.client.yogsothoth;

import com.cleanroommc.modularui.drawable.UITexture;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.item.ItemStack;

import org.lwjgl.opengl.GL11;

/** Shared terminal GUI textures and item drawing. */
@SideOnly(Side.CLIENT)
public class YogTerminalTextures {

    private static final String SHEET = "gui/yog_sothoth_terminal";
    static final UITexture BACKGROUND = sprite(0, 0, 16, 16, 4);
    static final UITexture SLOT = sprite(16, 0, 18, 18, 0);
    static final UITexture SLOT_ACTIVE = sprite(34, 0, 18, 18, 0);
    static final UITexture SLOT_LOCKED = sprite(52, 0, 18, 18, 0);
    static final UITexture SLOT_INSERT = sprite(70, 0, 18, 18, 0);
    static final UITexture BUTTON = sprite(88, 0, 10, 10, 0);
    static final UITexture BUTTON_HOVER = sprite(98, 0, 10, 10, 0);
    static final UITexture ICON_NEXT = sprite(0, 24, 8, 8, 0);
    static final UITexture ICON_RESET = sprite(8, 24, 8, 8, 0);
    static final UITexture ICON_COLLAPSE = sprite(16, 24, 8, 8, 0);
    static final UITexture ICON_WINDOW_SHOWN = sprite(24, 24, 8, 8, 0);
    static final UITexture ICON_WINDOW_HIDDEN = sprite(32, 24, 8, 8, 0);
    static final UITexture SCROLL_TRACK = sprite(0, 32, 8, 16, 2);
    static final UITexture SCROLL_THUMB = sprite(8, 32, 6, 15, 2);
    static final UITexture COMPACT = sprite(0, 48, 18, 18, 4);

    private static final RenderItem ITEM_RENDER = new RenderItem();

    /**
     * Maps a region of the sheet to a texture; a border above 0 makes it adaptable with that
     * border width, while 0 leaves it fixed, so BACKGROUND (16x16 at 0,0, border 4) is adaptable
     * but SLOT (18x18 at 16,0) is not.
     */
    private static UITexture sprite(int x, int y, int w, int h, int border) {
        UITexture.Builder b = UITexture.builder()
            .location("sciencenotleisure", SHEET)
            .imageSize(128, 128)
            .xy(x, y, w, h);
        if (border > 0) b.adaptable(border);
        return b.build();
    }

    /**
     * Checks in order: session entry beats active, which beats the empty test, so an index that is
     * both a session entry and active gets SLOT_LOCKED; with a null view only the stack decides,
     * null giving SLOT_INSERT.
     */
    static UITexture slotFrame(YogTerminalClient.View view, int index, ItemStack stack) {
        if (view != null && YogTerminalClient.isSessionEntry(view, index)) return SLOT_LOCKED;
        if (view != null && index == view.active) return SLOT_ACTIVE;
        return stack == null ? SLOT_INSERT : SLOT;
    }

    static void drawItem(ItemStack stack, int x, int y, boolean overlay) {
        Minecraft mc = Minecraft.func_71410_x();
        GL11.glPushMatrix();
        // The finally block runs its reset calls and pops the matrix even if a draw throws, so the
        // GL matrix stack stays balanced.
        try {
            RenderHelper.func_74520_c();
            GL11.glEnable(32826);
            GL11.glEnable(2929);
            ITEM_RENDER.field_77023_b = 100F;
            ITEM_RENDER.func_82406_b(mc.field_71466_p, mc.func_110434_K(), stack, x, y);
            if (overlay) ITEM_RENDER.func_77021_b(mc.field_71466_p, mc.func_110434_K(), stack, x, y);
            ITEM_RENDER.field_77023_b = 0F;
        } finally {
            RenderHelper.func_74518_a();
            GL11.glDisable(32826);
            GL11.glDisable(2896);
            GL11.glPopMatrix();
        }
    }
}
