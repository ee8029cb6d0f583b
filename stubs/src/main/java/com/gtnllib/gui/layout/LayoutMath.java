// Stand-in for the gtnllib library's LayoutMath: only what this mod calls.
package com.gtnllib.gui.layout;

public final class LayoutMath {

    private LayoutMath() {}

    public static int fit(int available, int margin, int min, int max) {
        return Math.max(min, Math.min(max, available - margin * 2));
    }

    public static int rows(int count, int perRow) {
        return perRow <= 0 ? 0 : (count + perRow - 1) / perRow;
    }

    /** The height of the whole rows that fit in the space, at least minRows and at most maxRows of them. */
    public static int fitRows(int available, int rowHeight, int minRows, int maxRows) {
        int rows = rowHeight <= 0 ? maxRows : available / rowHeight;
        return Math.max(minRows, Math.min(maxRows, rows)) * rowHeight;
    }

    public static int total(int[] sizes, int gap) {
        int total = 0;
        for (int size : sizes) total += size;
        return total + Math.max(0, sizes.length - 1) * gap;
    }

    public static int widest(int[] sizes) {
        int widest = 0;
        for (int size : sizes) widest = Math.max(widest, size);
        return widest;
    }

    public static boolean stacks(int[] widths, int[] heights, int gap, int maxWidth, int maxHeight) {
        if (total(widths, gap) <= maxWidth) return false;
        return widest(widths) <= maxWidth || total(heights, gap) <= maxHeight;
    }
}
