// Stand-in for ModularUI 2's KeyboardInputEvent: only what this mod calls.
package com.cleanroommc.modularui.api.event;

import cpw.mods.fml.common.eventhandler.Cancelable;
import cpw.mods.fml.common.eventhandler.Event;

import net.minecraft.client.gui.GuiScreen;

public class KeyboardInputEvent extends Event {

    public final GuiScreen gui;

    public KeyboardInputEvent(GuiScreen gui) {
        this.gui = gui;
    }

    @Cancelable
    public static class Pre extends KeyboardInputEvent {

        public Pre(GuiScreen gui) {
            super(gui);
        }
    }
}
