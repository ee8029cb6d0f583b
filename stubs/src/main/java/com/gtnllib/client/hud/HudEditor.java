// Stand-in for the gtnllib library's HudEditor: only what this mod calls.
package com.gtnllib.client.hud;

public final class HudEditor {

    private static boolean open;

    private HudEditor() {}

    public static boolean isOpen() {
        return open;
    }

    public static void open() {
        open = true;
    }
}
