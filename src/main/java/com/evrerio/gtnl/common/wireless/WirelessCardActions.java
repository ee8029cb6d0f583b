/*
 * Defines the integer action codes sent by the wireless card screen and splits row-range codes
 * into a base type and a row index.
 */
package com.evrerio.gtnl.common.wireless;

/** Action ids for the wireless card GUI. Row actions carry the row index in the low digit. */
public class WirelessCardActions {

    public static final int TOGGLE_AUTO = 2;
    public static final int REFRESH = 3;
    public static final int CYCLE_VISUALISATION = 9;
    public static final int TOGGLE_PAUSE = 10;
    public static final int OPEN_DETAILS = 20;
    public static final int HIGHLIGHT = 40;
    public static final int TELEPORT = 50;
    public static final int TOGGLE_GROUPING = 61;
    public static final int SET_VISUALISATION = 62;
    public static final int RENAME_GROUP = 63;
    public static final int RENAME_DEVICE = 64;
    public static final int RENAME_CLUSTER = 65;
    public static final int OPEN_RENAME = 70;
    public static final int OPEN_DEVICE = 80;
    private static final int ROW_STRIDE = 10;

    public static int type(int action) {
        return isRowAction(action) ? action - rowIndex(action) : action;
    }

    public static int rowIndex(int action) {
        return action % ROW_STRIDE;
    }

    public static boolean isRowAction(int action) {
        // Row ranges are 10 to 59 and 70 to 89, so ids below 10 and 61 to 65 are plain actions; 43
        // gives type 40 and row 3, while 62 stays 62.
        return action >= ROW_STRIDE && action < 60 || action >= OPEN_RENAME && action < 90;
    }
}
