// Stand-in for BogoSorter's ClientEventHandler: only what this mod calls.
package com.cleanroommc.bogosorter;

import com.cleanroommc.bogosorter.client.keybinds.KeyBind;
import com.cleanroommc.bogosorter.client.keybinds.control.BSKeybinds;

import net.minecraft.client.gui.GuiScreen;

public class ClientEventHandler {

    public static long getTicks() {
        return System.currentTimeMillis() / 50L;
    }

    public static boolean handleInput(GuiScreen gui, boolean fromMouse) {
        if (gui == null) return false;
        for (BSKeybinds.KeybindDefinition definition : new BSKeybinds.KeybindDefinition[] { BSKeybinds.MOVE_ALL,
            BSKeybinds.MOVE_ALL_SAME, BSKeybinds.MOVE_SINGLE, BSKeybinds.MOVE_SINGLE_EMPTY, BSKeybinds.THROW_ALL,
            BSKeybinds.THROW_ALL_SAME }) {
            KeyBind key = BSKeybinds.getActiveKeyBind(definition);
            if (key != null && key.isPressed()) return true;
        }
        return false;
    }
}
