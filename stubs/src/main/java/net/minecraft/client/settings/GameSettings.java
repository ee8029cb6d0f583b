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
    public int field_74320_O;
    public boolean field_74330_P;
    public boolean field_82882_x;
    public int field_151451_c = 12;

    public static String func_74298_c(int keyCode) {
        return keyCode < 0 ? "Button " + (keyCode + 101) : Keyboard.getKeyName(keyCode);
    }
}
