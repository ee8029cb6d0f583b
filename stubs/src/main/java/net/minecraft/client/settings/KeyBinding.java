// Stand-in for Minecraft 1.7.10's KeyBinding: only what this mod calls.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

public class KeyBinding {

    private static final List<KeyBinding> KEYBIND_ARRAY = new ArrayList<>();

    private final String keyDescription;
    private final String keyCategory;
    private int keyCode;
    private boolean pressed;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.keyDescription = description;
        this.keyCode = keyCode;
        this.keyCategory = category;
        synchronized (KEYBIND_ARRAY) {
            KEYBIND_ARRAY.add(this);
        }
    }

    /** A key went down or up: every binding on that code follows it; a press counts once. */
    public static void func_74510_a(int keyCode, boolean down) {
        if (keyCode == 0) return;
        synchronized (KEYBIND_ARRAY) {
            for (KeyBinding binding : KEYBIND_ARRAY) {
                if (binding.keyCode != keyCode) continue;
                binding.pressed = down;
                if (down) binding.pressTime++;
            }
        }
    }

    public int func_151463_i() {
        return keyCode;
    }

    public boolean func_151470_d() {
        return pressed;
    }

    public boolean func_151468_f() {
        if (pressTime == 0) return false;
        pressTime--;
        return true;
    }
}
