// Stand-in for the gtnllib library's Layout: only what this mod calls.
package com.gtnllib.gui.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.IntSupplier;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.widget.ParentWidget;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.ScrollingTextWidget;
import com.cleanroommc.modularui.widgets.layout.Flow;
import com.gtnllib.gui.widget.LayoutTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.ScaledResolution;

/**
 * Builds ModularUI rows inside a width less twice the inset, which can be fixed or read from a
 * supplier on each call. line gives fixed cells their resolved width and splits what is left,
 * after gaps, evenly among fill cells: inner 200, gap 4, one fixed 50 and two fills leave 200 - 50
 * - 8 = 142, so 71 each. grid makes rows of equal fixed cells. adaptiveGrid fits as many columns
 * of the widest cell as the width allows, up to maxColumns, and positions cells itself. Without a
 * client, text width falls back to six units per character and the screen size to 0.
 */
public final class Layout {

    public static final class Grid extends ParentWidget<Grid> {

        private final int contentHeight;

        Grid(int contentHeight) {
            this.contentHeight = contentHeight;
        }

        public int contentHeight() {
            return contentHeight;
        }
    }

    private final LayoutTheme style;
    private final IntSupplier width;
    private final int inset;

    private Layout(LayoutTheme style, IntSupplier width, int inset) {
        this.style = style;
        this.width = width;
        this.inset = inset;
    }

    public static Layout rows(LayoutTheme style, int width) {
        return new Layout(style, () -> width, style.padding);
    }

    public static Layout rows(LayoutTheme style, IntSupplier width) {
        return new Layout(style, width, style.padding);
    }

    public Layout inset(int inset) {
        return new Layout(style, width, inset);
    }

    private int inner() {
        return Math.max(0, width.getAsInt() - inset * 2);
    }

    public Flow line(int gap, List<Size> sizes, List<? extends IWidget> cells) {
        int fixed = 0, fills = 0;
        for (Size size : sizes) {
            if (size.fills()) fills++;
            else fixed += size.resolve(inner());
        }
        int free = Math.max(0, inner() - fixed - gap * Math.max(0, cells.size() - 1));
        Flow row = Flow.row();
        row.left(inset).size(inner(), style.rowHeight);
        for (int i = 0; i < cells.size(); i++) {
            IWidget cell = cells.get(i);
            Size size = i < sizes.size() ? sizes.get(i) : Size.fill();
            int cellWidth = size.fills() ? free / Math.max(1, fills) : size.resolve(inner());
            if (cell instanceof Widget<?> widget) widget.width(cellWidth);
            row.child(cell);
        }
        return row;
    }

    public IWidget section(IKey title, int color) {
        return title.color(color).asWidget().left(inset).size(inner(), style.rowHeight);
    }

    public int stackHeight(List<IWidget> lines) {
        return lines.size() * style.rowHeight;
    }

    public List<IWidget> grid(int gap, int columns, List<? extends IWidget> cells) {
        int perRow = Math.max(1, columns);
        int cellWidth = (inner() - gap * (perRow - 1)) / perRow;
        List<IWidget> lines = new ArrayList<>();
        for (int start = 0; start < cells.size(); start += perRow) {
            List<? extends IWidget> row = cells.subList(start, Math.min(cells.size(), start + perRow));
            lines.add(line(gap, Collections.nCopies(row.size(), Size.fixed(cellWidth)), row));
        }
        return lines;
    }

    public Grid adaptiveGrid(int gap, int widest, int maxColumns, List<? extends IWidget> cells) {
        int perRow = Math.max(1, Math.min(Math.max(1, maxColumns), (inner() + gap) / Math.max(1, widest + gap)));
        int rows = LayoutMath.rows(cells.size(), perRow);
        Grid grid = new Grid(rows * style.rowHeight + Math.max(0, rows - 1) * gap);
        int cellWidth = (inner() - gap * (perRow - 1)) / perRow;
        for (int i = 0; i < cells.size(); i++) {
            IWidget cell = cells.get(i);
            if (cell instanceof Widget<?> widget) {
                widget.pos(i % perRow * (cellWidth + gap), i / perRow * (style.rowHeight + gap))
                    .size(cellWidth, style.rowHeight);
            }
            grid.child(cell);
        }
        grid.left(inset).size(inner(), grid.contentHeight());
        return grid;
    }

    private static FontRenderer font() {
        Minecraft minecraft = Minecraft.func_71410_x();
        return minecraft == null ? null : minecraft.field_71466_p;
    }

    public static int textWidth(String text, LayoutTheme style) {
        FontRenderer font = font();
        return font == null ? text.length() * 6 : font.func_78256_a(text);
    }

    public static int textLines(String text, int width, LayoutTheme style) {
        if (text == null || text.isEmpty()) return 0;
        int lines = 1, line = 0;
        for (String word : text.split(" ")) {
            int wordWidth = textWidth(word + " ", style);
            if (line > 0 && line + wordWidth > width) {
                lines++;
                line = 0;
            }
            line += wordWidth;
        }
        return lines;
    }

    public static int buttonWidth(LayoutTheme style, int min, String... labels) {
        int widest = min;
        for (String label : labels) widest = Math.max(widest, textWidth(label, style) + style.padding * 2);
        return widest;
    }

    public static int cardHeader(LayoutTheme style) {
        return style.rowHeight + style.spacingSmall;
    }

    /** The screen's size in the GUI units its panels are laid out in: the display scaled as the game scales it. */
    public static int screenWidth(ModularPanel panel) {
        Minecraft minecraft = Minecraft.func_71410_x();
        return minecraft == null ? 0 : new ScaledResolution(minecraft, minecraft.field_71443_c, minecraft.field_71440_d).func_78326_a();
    }

    public static int screenHeight(ModularPanel panel) {
        Minecraft minecraft = Minecraft.func_71410_x();
        return minecraft == null ? 0 : new ScaledResolution(minecraft, minecraft.field_71443_c, minecraft.field_71440_d).func_78328_b();
    }

    public static ScrollingTextWidget label(IKey text, LayoutTheme style) {
        ScrollingTextWidget label = new ScrollingTextWidget(text);
        label.height(style.rowHeight);
        return label;
    }

    public static IDrawable caption(IKey text, LayoutTheme style) {
        return text;
    }

    public static ButtonWidget<?> button(IKey text, int width, LayoutTheme style, Runnable action) {
        ButtonWidget<?> button = new ButtonWidget<>();
        button.overlay(text).onMousePressed(mouseButton -> {
            action.run();
            return true;
        });
        button.height(style.buttonHeight);
        if (width > 0) button.width(width);
        return button;
    }

    public static ParentWidget<?> card(IKey title, int color, LayoutTheme style, int width, int height) {
        ParentWidget<?> card = new ParentWidget<>();
        card.size(width, height > 0 ? height : cardHeader(style));
        card.child(title.color(color).asWidget().pos(style.padding, style.padding).size(width - style.padding * 2, style.rowHeight));
        return card;
    }
}
