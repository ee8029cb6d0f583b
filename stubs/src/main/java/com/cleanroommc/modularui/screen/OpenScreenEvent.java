// Stand-in for ModularUI 2's OpenScreenEvent: only what this mod calls.
package com.cleanroommc.modularui.screen;

import cpw.mods.fml.common.eventhandler.Event;

import net.minecraft.client.gui.GuiScreen;

public class OpenScreenEvent extends Event {

    private final GuiScreen screen;

    public OpenScreenEvent(GuiScreen screen) {
        this.screen = screen;
    }

    public GuiScreen getScreen() {
        return screen;
    }
}
