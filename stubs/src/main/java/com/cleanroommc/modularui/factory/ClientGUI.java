// Stand-in for ModularUI 2's ClientGUI: only what this mod calls.
package com.cleanroommc.modularui.factory;

import com.cleanroommc.modularui.screen.GuiScreenWrapper;
import com.cleanroommc.modularui.screen.ModularScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

public class ClientGUI {

    /** Shows the screen as the game's current screen, over the player's open container, laid out on its size. */
    public static void open(ModularScreen screen) {
        Minecraft minecraft = Minecraft.func_71410_x();
        ModularScreen current = ModularScreen.getCurrent();
        // A shown screen closes as the new one replaces it.
        if (current != null && current != screen && (current.getScreenWrapper() == null
            || current.getScreenWrapper().getGuiScreen() != minecraft.field_71462_r)) current.close();
        screen.onOpen();
        EntityPlayer player = minecraft.field_71439_g;
        minecraft.func_147108_a(new GuiScreenWrapper(player == null ? null : player.field_71070_bA, screen));
    }
}
