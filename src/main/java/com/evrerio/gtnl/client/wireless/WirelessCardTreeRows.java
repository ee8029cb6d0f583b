/*
 * Computes horizontal offsets for each tree depth and paints one 24-pixel row per call.
 * drawBackground fills a hover highlight or depth shading and an optional bottom divider, and
 * drawTree adds the connector lines. Colours come from the WirelessCardGui passed in.
 */
package com.evrerio.gtnl.client.wireless;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.Gui;

/** Draws wireless card tree rows: row backgrounds, separators and tree connector lines. */
@SideOnly(Side.CLIENT)
public class WirelessCardTreeRows {

    public static final int TREE_X = 7;
    public static final int INDENT = 12;
    public static final int ARROW_X = 0;
    public static final int CHILD_ARROW_X = 12;
    public static final int ICON_X = 16;
    public static final int CHILD_ICON_X = 20;
    public static final int TEXT_GAP = 18;
    public static final int ARROW_SIZE = 16;
    public static final int ARROW_INSET = 1;
    public static final int ARROW_Y = 5;
    public static final int MAX_NEST_SHADE = 3;
    public static final int DARKEN_NEST_ALPHA = 0x33;
    public static final int LIGHTEN_NEST_ALPHA = 0x0f;
    public static final int SEPARATOR_ALPHA = 0x5d;

    private WirelessCardTreeRows() {}

    /**
     * Column of a level's vertical connector, e.g. level 1 gives 7 + 12 = 19.
     */
    public static int lineX(int level) {
        return TREE_X + level * INDENT;
    }

    /**
     * Depth 0 puts the arrow at 0; deeper rows start at 12 and add 12 per level, so depth 2 gives
     * 24.
     */
    public static int arrowX(int depth) {
        return depth == 0 ? ARROW_X : CHILD_ARROW_X + (depth - 1) * INDENT;
    }

    /**
     * At depth 2, a group icon sits 16 past its arrow (40) and a leaf icon sits at 20 + 12 (32).
     */
    public static int iconX(int depth, boolean group) {
        if (depth == 0) return ICON_X;
        return group ? arrowX(depth) + ICON_X : CHILD_ICON_X + (depth - 1) * INDENT;
    }

    static void drawBackground(WirelessCardGui g, int x, int rowX, int rowRight, int y, int depth, boolean group,
        boolean hovered, boolean divider) {
        if (hovered) {
            // The hover fill stops one pixel short of the 24-pixel row, with one-pixel top and
            // bottom strips.
            int bottom = y + 24 - 1;
            Gui.func_73734_a(rowX, y, rowRight, bottom, g.highlight);
            Gui.func_73734_a(rowX, y, rowRight, y + 1, g.highlightTop);
            Gui.func_73734_a(rowX, bottom - 1, rowRight, bottom, g.highlightShadow);
        } else if (depth > 0) {
            // Alpha grows with depth up to three levels, e.g. depth 2 with nestAlpha 0x33 gives
            // 0x66.
            int shade = g.palette.nest & 0xffffff;
            Gui.func_73734_a(rowX, y, rowRight, y + 24,
                ((Math.min(depth, MAX_NEST_SHADE) * g.palette.nestAlpha) << 24) | shade);
        }
        if (divider) {
            // On nested rows that are not hovered, the divider starts 2 pixels before the icon.
            int dividerX = hovered || depth == 0 ? rowX : x + iconX(depth, group) - 2;
            Gui.func_73734_a(dividerX, y + 24 - 1, rowRight, y + 24,
                hovered ? g.palette.line : g.tint(SEPARATOR_ALPHA));
        }
    }

    static void drawTree(WirelessCardGui g, int x, int y, int depth, boolean group, int continuation,
        boolean lastInGroup, boolean highlighted) {
        if (depth == 0) return;
        int mainArm = 12;
        int color = 0xff000000 | (highlighted ? g.highlightTree : g.palette.tree);
        // Vertical lines for ancestor levels that still have siblings below
        for (int lvl = 0; lvl < depth - 1; lvl++) {
            // Bit lvl set means that ancestor level still has siblings below, so its line spans
            // the whole row.
            if ((continuation & (1 << lvl)) != 0)
                Gui.func_73734_a(x + lineX(lvl), y, x + lineX(lvl) + 1, y + 24, color);
        }
        int my = x + lineX(depth - 1);
        int midY = y + mainArm;
        // On the last child, the line stops at mid-row and forms a corner.
        Gui.func_73734_a(my, y, my + 1, lastInGroup ? midY + 1 : y + 24, color);
        int armEnd = group ? (x + arrowX(depth) + 1) : (x + iconX(depth, false) - 2);
        Gui.func_73734_a(my + 1, midY, armEnd, midY + 1, color);
    }
}
