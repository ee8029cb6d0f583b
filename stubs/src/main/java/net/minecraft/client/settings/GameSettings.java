// Stand-in for Minecraft 1.7.10's GameSettings: only what this mod calls.
package net.minecraft.client.settings;

import org.lwjgl.input.Keyboard;

public class GameSettings {

    public KeyBinding field_74312_F = new KeyBinding("key.attack", -100, "key.categories.gameplay");
    public KeyBinding field_74313_G = new KeyBinding("key.use", -99, "key.categories.gameplay");
    public KeyBinding field_74316_C = new KeyBinding("key.drop", Keyboard.KEY_Q, "key.categories.gameplay");
    public KeyBinding field_151445_Q = new KeyBinding("key.inventory", Keyboard.KEY_E, "key.categories.inventory");
    public KeyBinding field_74322_I = new KeyBinding("key.pickItem", -98, "key.categories.gameplay");
    public KeyBinding field_74311_E = new KeyBinding("key.sneak", Keyboard.KEY_LSHIFT, "key.categories.movement");
    public KeyBinding field_74351_w = new KeyBinding("key.forward", Keyboard.KEY_W, "key.categories.movement");
    public KeyBinding field_74370_x = new KeyBinding("key.left", Keyboard.KEY_A, "key.categories.movement");
    public KeyBinding field_74368_y = new KeyBinding("key.back", Keyboard.KEY_S, "key.categories.movement");
    public KeyBinding field_74366_z = new KeyBinding("key.right", Keyboard.KEY_D, "key.categories.movement");
    public KeyBinding field_74314_A = new KeyBinding("key.jump", Keyboard.KEY_SPACE, "key.categories.movement");
    public KeyBinding field_74310_D = new KeyBinding("key.chat", Keyboard.KEY_T, "key.categories.multiplayer");
    public KeyBinding[] field_151456_ac = new KeyBinding[9];
    public int field_74320_O;
    public boolean field_74330_P;
    public boolean field_82882_x;
    public int field_151451_c = 12;

    public GameSettings() {
        for (int i = 0; i < 9; i++) {
            field_151456_ac[i] = new KeyBinding("key.hotbar." + (i + 1), Keyboard.KEY_1 + i, "key.categories.inventory");
        }
    }

    public static String func_74298_c(int keyCode) {
        // Minecraft localizes the mouse-button text; this stub gives English, e.g. -100 gives
        // "Button 1".
        return keyCode < 0 ? "Button " + (keyCode + 101) : Keyboard.getKeyName(keyCode);
    }
}
