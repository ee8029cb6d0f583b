// Stand-in for ModularUI 2's ClientGUI: only what this mod calls.
package com.cleanroommc.modularui.factory;

import com.cleanroommc.modularui.screen.ModularScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;

public class ClientGUI {

    /** Shows the screen, laid out on the game window's scaled size. */
    public static void open(ModularScreen screen) {
        ModularScreen current = ModularScreen.getCurrent();
        if (current != null && current != screen) current.close();
        screen.onOpen();
        Minecraft minecraft = Minecraft.func_71410_x();
        ScaledResolution resolution = new ScaledResolution(minecraft, minecraft.field_71443_c, minecraft.field_71440_d);
        screen.onResize(resolution.func_78326_a(), resolution.func_78328_b());
    }
}
