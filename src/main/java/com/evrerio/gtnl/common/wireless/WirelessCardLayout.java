package com.evrerio.gtnl.common.wireless;

/**
 * Size of the card screen for a given game window: as many list rows as fit, between MIN_ROWS and
 * MAX_ROWS, and a wider panel on wider windows.
 */
public final class WirelessCardLayout {

    public static final int MIN_ROWS = 5;
    /** The screen builds row buttons for nine rows. */
    public static final int MAX_ROWS = 9;
    public static final int ROW_HEIGHT = 24;
    public static final int MIN_WIDTH = 320;
    public static final int MAX_WIDTH = 420;
    /** Height of the panel without its rows: header, filters and footer. */
    private static final int FRAME_HEIGHT = 112;
    private static final int MARGIN = 8;
    private static final int MIN_VISUALISATION_WIDTH = 90;
    private static final int MAX_VISUALISATION_WIDTH = 140;

    private final int width;
    private final int rows;

    private WirelessCardLayout(int width, int rows) {
        this.width = width;
        this.rows = rows;
    }

    public static WirelessCardLayout forScreen(int screenWidth, int screenHeight) {
        int rows = Math.clamp((screenHeight - MARGIN * 2 - FRAME_HEIGHT) / ROW_HEIGHT, MIN_ROWS, MAX_ROWS);
        int width = Math.clamp(screenWidth - MARGIN * 2, MIN_WIDTH, MAX_WIDTH);
        return new WirelessCardLayout(width, rows);
    }

    public static boolean validRows(int rows) {
        return rows >= MIN_ROWS && rows <= MAX_ROWS;
    }

    public int width() {
        return width;
    }

    public int height() {
        return FRAME_HEIGHT + rows * ROW_HEIGHT;
    }

    public int rows() {
        return rows;
    }

    /** The visualisation button takes half of the extra width. */
    public int visualisationWidth() {
        return Math.min(MAX_VISUALISATION_WIDTH, MIN_VISUALISATION_WIDTH + (width - MIN_WIDTH) / 2);
    }
}
