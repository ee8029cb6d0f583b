package com.evrerio.gtnl.client.yogsothoth;

import com.evrerio.gtnl.client.floatingwindow.FloatingWindowGeometry;

import java.awt.Rectangle;

/**
 * Window geometry for the Yog-Sothoth terminal: a title bar with header buttons on the right above a
 * scrolling grid of terminal cells, with the scrollbar beside the grid when the cells overflow.
 */
public class YogTerminalLayout extends FloatingWindowGeometry {

    public static final int CELL = 18;
    public static final int GRID_X = 6;
    public static final int GRID_Y = 17;
    public static final int MARGIN = 6;
    public static final int SCROLL_SPACE = 10;
    public static final int MIN_COLUMNS = 3;
    public static final int COLUMNS = 5;
    public static final int BUTTONS = 4;
    public static final int BUTTON_SIZE = 10;
    public static final int BUTTON_RIGHT = 5;
    public static final int BUTTON_STEP = BUTTON_SIZE + 1;
    /** 5 columns with a margin on both sides: 5 * 18 + 12 = 102. */
    public static final int WIDTH = COLUMNS * CELL + 2 * MARGIN;
    public static final int MIN_WIDTH = MIN_COLUMNS * CELL + 2 * MARGIN;
    /** One row: 17 + 18 + 6 = 41. */
    public static final int MIN_HEIGHT = GRID_Y + CELL + MARGIN;

    private final Rectangle bounds = area();
    private int cells = 1;

    /** The right offset of header button {@code slot}, counted from the right edge. */
    public static int buttonRight(int slot) {
        return BUTTON_RIGHT + slot * BUTTON_STEP;
    }

    /** Sets how many cells the grid shows; the layout is marked dirty only on a change. */
    public void setCells(int cells) {
        int next = Math.max(0, cells);
        if (this.cells == next) return;
        this.cells = next;
        markGeometryDirty();
    }

    @Override
    public int minWidth() {
        return MIN_WIDTH;
    }

    @Override
    public int minHeight() {
        return MIN_HEIGHT;
    }

    @Override
    public int defaultWidth() {
        return WIDTH;
    }

    @Override
    public int cellSize() {
        return CELL;
    }

    @Override
    protected Rectangle dragHandle(int width, int height, boolean expanded) {
        return expanded ? new Rectangle(0, 0, Math.max(0, width - buttonRight(BUTTONS)), GRID_Y)
            : new Rectangle(0, 0, width, height);
    }

    private int columnsFor(int width) {
        return Math.max(1, (width - 2 * MARGIN) / CELL);
    }

    private int rowsFor(int columns) {
        return (cells + columns - 1) / columns;
    }

    /** Columns of the grid; the scrollbar takes its space from them when the cells overflow. */
    public int columns() {
        int columns = columnsFor(bounds.width);
        if (rowsFor(columns) > visibleRows()) columns = columnsFor(bounds.width - SCROLL_SPACE);
        return columns;
    }

    public int visibleRows() {
        return Math.max(1, (bounds.height - GRID_Y - MARGIN) / CELL);
    }

    /** Rows that can be scrolled past; 0 when every cell is visible. */
    public int maxScroll() {
        return Math.max(0, rowsFor(columns()) - visibleRows());
    }

    public boolean scrolls() {
        return maxScroll() > 0;
    }

    /** The visible cell at window-relative ({@code x}, {@code y}), or -1. */
    public int cellAt(int x, int y) {
        if (x < GRID_X || y < GRID_Y) return -1;
        int column = (x - GRID_X) / CELL;
        int row = (y - GRID_Y) / CELL;
        if (column >= columns() || row >= visibleRows()) return -1;
        return row * columns() + column;
    }

    public int cellX(int cell) {
        return GRID_X + cell % columns() * CELL;
    }

    public int cellY(int cell) {
        return GRID_Y + cell / columns() * CELL;
    }

    public int scrollX() {
        return bounds.width - MARGIN - 5;
    }

    /** Room for the title between the left margin and the header buttons. */
    public int titleWidth() {
        return bounds.width - MARGIN - buttonRight(BUTTONS) - 2;
    }

    /**
     * x and y are relative to the window. Expanded, the title bar left of the buttons drags; compact,
     * only the 4 px border does.
     */
    public boolean dragHandleAt(int x, int y) {
        if (x < 0 || y < 0 || x >= bounds.width || y >= bounds.height) return false;
        if (!expanded()) return x < 4 || y < 4 || x >= bounds.width - 4 || y >= bounds.height - 4;
        return y < GRID_Y && x < bounds.width - buttonRight(BUTTONS);
    }
}
