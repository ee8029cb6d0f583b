/*
 * Keeps a short-lived list of block positions on the client and outlines them each frame. show
 * replaces the list with the targets in the player's current dimension, packs each position into
 * one long and sets the expiry time. render draws a box around each kept position until that time
 * passes, then clears the list. The state is static, so each show discards the previous highlight.
 */
package com.evrerio.gtnl.client.wireless;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.AxisAlignedBB;

import org.lwjgl.opengl.GL11;

/** Blocks the card asked to highlight in the world, each shown for SHOW_MILLIS. */
@SideOnly(Side.CLIENT)
public class WirelessWorldHighlight {

    public static final long SHOW_MILLIS = 10_000L;
    private static final int COLOR = 0x00FFFF;

    private static final LongList POSITIONS = new LongArrayList();
    private static int dimension;
    /**
     * This is the expiry time on the same millisecond clock that show and render read; dimension
     * is the one the list was filtered for.
     */
    private static long until;

    /** Replaces the highlight; entries of other dimensions than the player's are dropped. */
    public static void show(Minecraft client, NBTTagList targets) {
        POSITIONS.clear();
        // Without a player the list stays empty, so an earlier highlight is already gone and
        // render has nothing to draw.
        if (client.field_71439_g == null) return;
        dimension = client.field_71439_g.field_71093_bK;
        for (int i = 0; i < targets.func_74745_c(); i++) {
            NBTTagCompound target = targets.func_150305_b(i);
            if (target.func_74762_e("dimension") != dimension) continue;
            POSITIONS.add(pack(target.func_74762_e("x"), target.func_74762_e("y"), target.func_74762_e("z")));
        }
        until = Minecraft.func_71386_F() + SHOW_MILLIS;
    }

    /** Outlines the kept blocks with the world, in the player's dimension, until they expire. */
    public static void render(float partialTicks) {
        Minecraft client = Minecraft.func_71410_x();
        Entity camera = client.field_71451_h;
        if (POSITIONS.isEmpty() || camera == null || client.field_71439_g == null) return;
        if (Minecraft.func_71386_F() >= until) {
            POSITIONS.clear();
            return;
        }
        // After a dimension change the list is kept but not drawn, because it was filtered for the
        // old dimension; the expiry check above still clears it on time.
        if (client.field_71439_g.field_71093_bK != dimension) return;

        // The camera position is interpolated between its last and current tick by partialTicks,
        // and translating by its negation maps world coordinates into view space.
        double camX = camera.field_70142_S + (camera.field_70165_t - camera.field_70142_S) * partialTicks;
        double camY = camera.field_70137_T + (camera.field_70163_u - camera.field_70137_T) * partialTicks;
        double camZ = camera.field_70136_U + (camera.field_70161_v - camera.field_70136_U) * partialTicks;
        GL11.glPushMatrix();
        // The pushed attributes bring back texture, lighting, depth test, depth mask, line width
        // and current color in the finally block, even if drawing throws.
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LINE_BIT | GL11.GL_CURRENT_BIT);
        try {
            GL11.glTranslated(-camX, -camY, -camZ);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            // Seen through the blocks in front of them.
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glLineWidth(2.0F);
            for (int i = 0; i < POSITIONS.size(); i++) {
                long packed = POSITIONS.getLong(i);
                // Unpacking uses arithmetic shifts so negatives come back signed: x from the top
                // 26 bits, y from the middle 12 and z from the low 26. For example, pack(-1, 64,
                // 5) decodes to -1, 64, 5.
                int x = (int) (packed >> 38), y = (int) (packed << 26 >> 52), z = (int) (packed << 38 >> 38);
                RenderGlobal.func_147590_a(AxisAlignedBB.func_72330_a(x, y, z, x + 1, y + 1, z + 1), COLOR);
            }
        } finally {
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }
    }

    private static long pack(int x, int y, int z) {
        // The mask keeps 26 bits each of x and z, covering -33554432 to 33554431, and 12 bits of
        // y, covering -2048 to 2047; values outside those ranges wrap.
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) y & 0xFFFL) << 26 | (long) z & 0x3FFFFFFL;
    }
}
