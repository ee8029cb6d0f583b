/*
 * Keeps static per-frame state for drawing floating windows over a GUI. beginFrame records the
 * screen only when it has windows and saves the modelview matrix, and every later call checks its
 * gui against that screen. openHostPass turns on tooltip capture for non-ModularUI screens. While
 * capture is on, deferTooltip and dropTooltip catch host tooltips: those under a window are
 * swallowed, and the rest are stored with their matrix. endFrame replays the stored tooltips
 * through flushTooltips and clears the frame screen.
 */
package com.evrerio.gtnl.client.floatingwindow;

import codechicken.lib.gui.GuiDraw;

import com.cleanroommc.modularui.api.IMuiScreen;
import com.evrerio.gtnl.mixins.early.minecraft.AccessorGuiScreen;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.awt.Point;
import java.nio.FloatBuffer;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Owns host-side state while floating windows are drawn over a GUI: the base modelview matrix of the frame and the
 * host tooltips deferred until the windows are drawn.
 */
@SideOnly(Side.CLIENT)
public class FloatingWindowLayer {

    /**
     * Written only by beginFrame and read by loadWindowMatrix as the base for each window.
     */
    private static final FloatBuffer BASE_MATRIX = BufferUtils.createFloatBuffer(16);

    /**
     * A shared buffer whose contents are copied out before reuse.
     */
    private static final FloatBuffer SCRATCH_MATRIX = BufferUtils.createFloatBuffer(16);

    private static final List<HostTooltip> TOOLTIPS = new ObjectArrayList<>();

    /**
     * Null when the current screen has no windows, which makes every gui check fail.
     */
    private static GuiScreen frameGui;

    private static boolean capturing;

    /**
     * Set while replaying, so the replayed drawHoveringText calls are not captured again.
     */
    private static boolean replaying;

    static void beginFrame(GuiScreen gui) {
        TOOLTIPS.clear();
        capturing = false;
        frameGui = FloatingWindows.hasWindows(gui) ? gui : null;
        if (frameGui != null) {
            // Resetting the position lets glGetFloat fill all 16 values from the start.
            BASE_MATRIX.clear();
            GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, BASE_MATRIX);
        }
    }

    static void endFrame(GuiScreen gui) {
        flushTooltips(gui);
        frameGui = null;
    }

    static void openHostPass(GuiScreen gui) {
        capturing = gui == frameGui && !(gui instanceof IMuiScreen);
    }

    /** Restores the modelview matrix captured at the start of the frame before drawing one window. */
    static void loadWindowMatrix(GuiScreen gui) {
        if (gui != frameGui) return;
        GL11.glLoadMatrix(BASE_MATRIX);
        // Lift the window above the host's drawn surface.
        GL11.glTranslatef(0f, 0f, 200f);
    }

    /**
     * Returns true when the tooltip is consumed, either stored or dropped under a window. False
     * leaves the host to draw it normally.
     */
    public static boolean deferTooltip(GuiScreen gui, List<?> tooltipLines, int x, int y, FontRenderer font) {
        if (!capturing || replaying || gui != frameGui || tooltipLines == null || tooltipLines.isEmpty()) {
            return false;
        }

        float[] matrix = currentMatrix();
        if (!anchoredInWindow(gui, matrix, x, y)) {
            // Lines are copied and the matrix is captured at call time, so the replay draws the
            // same text at the same place.
            TOOLTIPS.add(new HostTooltip(new ObjectArrayList<>(tooltipLines), x, y, font, matrix));
        }
        return true;
    }

    /**
     * Checks whether a host tooltip is anchored under a floating window.
     *
     * @return {@code true} when the tooltip should be consumed without drawing
     */
    public static boolean dropTooltip(GuiScreen gui, int x, int y) {
        return capturing && !replaying && gui == frameGui && anchoredInWindow(gui, currentMatrix(), x, y);
    }

    static void flushTooltips(GuiScreen gui) {
        capturing = false;
        if (TOOLTIPS.isEmpty()) return;
        // Tooltips captured for another screen are thrown away.
        if (gui != frameGui) {
            TOOLTIPS.clear();
            return;
        }

        replaying = true;
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            for (HostTooltip tooltip : TOOLTIPS) {
                GL11.glPushMatrix();
                try {
                    SCRATCH_MATRIX.clear();
                    SCRATCH_MATRIX.put(tooltip.matrix)
                        .flip();
                    GL11.glLoadMatrix(SCRATCH_MATRIX);
                    ((AccessorGuiScreen) gui).gtnl$drawHoveringText(tooltip.lines, tooltip.x, tooltip.y, tooltip.font);
                } finally {
                    GL11.glPopMatrix();
                }
            }
        } finally {
            GL11.glPopAttrib();
            // Clearing in finally means a failed replay cannot leak tooltips into the next frame.
            TOOLTIPS.clear();
            replaying = false;
        }
    }

    public static boolean mouseOverWindow(GuiScreen gui) {
        Point mouse = GuiDraw.getMousePosition();
        return FloatingWindows.windowAt(gui, mouse.x, mouse.y) != null;
    }

    private static boolean anchoredInWindow(GuiScreen gui, float[] matrix, int localX, int localY) {
        // Maps local to screen coordinates with the column-major x/y rows, ignoring z. For
        // example, identity scale with translation (10, 20) maps (5, 5) to (15, 25).
        int screenX = Math.round(matrix[0] * localX + matrix[4] * localY + matrix[12]);
        int screenY = Math.round(matrix[1] * localX + matrix[5] * localY + matrix[13]);
        return FloatingWindows.windowAt(gui, screenX, screenY) != null;
    }

    private static float[] currentMatrix() {
        // A fresh array is returned so a HostTooltip can keep it after the scratch buffer is
        // reused.
        float[] values = new float[16];
        SCRATCH_MATRIX.clear();
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, SCRATCH_MATRIX);
        SCRATCH_MATRIX.get(values);
        return values;
    }

    private record HostTooltip(List<?> lines, int x, int y, FontRenderer font, float[] matrix) {}
}
