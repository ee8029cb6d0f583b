// Stand-in for ModularUI 2's IMuiScreen: only what this mod calls.
package com.cleanroommc.modularui.api;

import com.cleanroommc.modularui.screen.ModularScreen;

import net.minecraft.client.gui.GuiScreen;

public interface IMuiScreen {

    ModularScreen getScreen();

    default GuiScreen getGuiScreen() {
        return (GuiScreen) this;
    }
}
