// Stand-in for BogoSorter's KeyBind: only what this mod calls.
package com.cleanroommc.bogosorter.client.keybinds;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.input.Keyboard;

public class KeyBind {

    private static final List<KeyBind> KEYS = new ArrayList<>();
    private static long checked = -1;

    private final int keyCode;
    private boolean down;
    private boolean pressed;

    public KeyBind(int keyCode) {
        this.keyCode = keyCode;
        KEYS.add(this);
    }

    // Once a client tick: a key counts as pressed in the tick it went down.
    public static void checkKeys(long ticks) {
        if (ticks == checked) return;
        checked = ticks;
        for (KeyBind key : KEYS) {
            boolean now = key.keyCode > 0 && Keyboard.isKeyDown(key.keyCode);
            key.pressed = now && !key.down;
            key.down = now;
        }
    }

    public boolean isPressed() {
        return pressed;
    }
}
