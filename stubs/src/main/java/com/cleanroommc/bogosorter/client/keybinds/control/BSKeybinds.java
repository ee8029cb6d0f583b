// Stand-in for BogoSorter's BSKeybinds: only what this mod calls.
package com.cleanroommc.bogosorter.client.keybinds.control;

import com.cleanroommc.bogosorter.client.keybinds.KeyBind;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;

public class BSKeybinds {

    private static final Map<KeybindDefinition, KeyBind> ACTIVE = new LinkedHashMap<>();

    public static final KeyBinding ae2TerminalSearchKey = new KeyBinding(
        "key.bogosorter.ae2_terminal_search",
        Keyboard.KEY_NONE,
        "key.categories.bogosorter");
    public static final KeybindDefinition MOVE_ALL = new KeybindDefinition("move_all", Keyboard.KEY_SPACE);
    public static final KeybindDefinition MOVE_ALL_SAME = new KeybindDefinition("move_all_same", Keyboard.KEY_NONE);
    public static final KeybindDefinition MOVE_SINGLE = new KeybindDefinition("move_single", Keyboard.KEY_NONE);
    public static final KeybindDefinition MOVE_SINGLE_EMPTY = new KeybindDefinition("move_single_empty",
        Keyboard.KEY_NONE);
    public static final KeybindDefinition THROW_ALL = new KeybindDefinition("throw_all", Keyboard.KEY_NONE);
    public static final KeybindDefinition THROW_ALL_SAME = new KeybindDefinition("throw_all_same", Keyboard.KEY_NONE);

    public static KeyBind getActiveKeyBind(KeybindDefinition definition) {
        return ACTIVE.get(definition);
    }

    public static class KeybindDefinition {

        public final String name;
        public final int defaultKey;

        public KeybindDefinition(String name, int defaultKey) {
            this.name = name;
            this.defaultKey = defaultKey;
            // Each definition keeps its default key here, and checkKeys skips key code 0, so
            // KEY_NONE definitions never read as pressed; BogoSorter lets players rebind them.
            ACTIVE.put(this, new KeyBind(defaultKey));
        }
    }
}
