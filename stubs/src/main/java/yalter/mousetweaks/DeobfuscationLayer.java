// Stand-in for MouseTweaks' DeobfuscationLayer: only what this mod calls.
package yalter.mousetweaks;

import net.minecraft.client.Minecraft;

public class DeobfuscationLayer {

    /** MouseTweaks clicks each slot of its tweaks through here (action 1 for a shift-click), as the player. */
    public static void windowClick(int windowId, int slot, int button, int action) {
        Minecraft mc = Minecraft.func_71410_x();
        mc.field_71442_b.func_78753_a(windowId, slot, button, action, mc.field_71439_g);
    }
}
