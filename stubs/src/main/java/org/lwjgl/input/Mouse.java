// Stand-in for LWJGL 2's Mouse: only what this mod calls. The host has no mouse; it sets the buttons held, the
// position (display pixels, Y up from the bottom) and the current mouse event here.
package org.lwjgl.input;

public final class Mouse {

    private static final boolean[] DOWN = new boolean[16];
    private static int x;
    private static int y;
    private static int eventButton = -1;
    private static boolean eventButtonState;
    private static int eventDWheel;

    private Mouse() {}

    /** The host creates the mouse when its client starts. */
    public static void create() {
        setEvent(-1, false, 0, 0, 0);
    }

    public static boolean isButtonDown(int button) {
        return button >= 0 && button < DOWN.length && DOWN[button];
    }

    public static int getX() {
        return x;
    }

    public static int getY() {
        return y;
    }

    public static int getEventX() {
        return x;
    }

    public static int getEventY() {
        return y;
    }

    public static int getEventButton() {
        return eventButton;
    }

    public static boolean getEventButtonState() {
        return eventButtonState;
    }

    public static int getEventDWheel() {
        return eventDWheel;
    }

    public static void setCursorPosition(int newX, int newY) {
        x = newX;
        y = newY;
    }

    /** The host's mouse event: a button (-1 for none) going down or up, or a wheel turn, at a position. */
    public static void setEvent(int button, boolean down, int eventX, int eventY, int dWheel) {
        if (button >= 0 && button < DOWN.length) DOWN[button] = down;
        eventButton = button;
        eventButtonState = down;
        eventDWheel = dWheel;
        x = eventX;
        y = eventY;
    }
}
