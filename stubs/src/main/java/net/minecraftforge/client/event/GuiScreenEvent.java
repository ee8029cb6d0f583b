// Stand-in for Forge 1.7.10's GuiScreenEvent: only what this mod calls.
package net.minecraftforge.client.event;

import cpw.mods.fml.common.eventhandler.Cancelable;
import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.client.gui.GuiScreen;

public class GuiScreenEvent extends Event {

    public final GuiScreen gui;

    public GuiScreenEvent(GuiScreen gui) {
        this.gui = gui;
    }

    /**
     * Forge's InitGuiEvent also holds the screen's button list for listeners to change; this stub
     * has none.
     */
    public static class InitGuiEvent extends GuiScreenEvent {

        public InitGuiEvent(GuiScreen gui) {
            super(gui);
        }

        @Cancelable
        public static class Pre extends InitGuiEvent {

            public Pre(GuiScreen gui) {
                super(gui);
            }
        }

        public static class Post extends InitGuiEvent {

            public Post(GuiScreen gui) {
                super(gui);
            }
        }
    }

    /**
     * Forge's DrawScreenEvent also holds the render partial ticks; this stub keeps only the mouse
     * position.
     */
    public static class DrawScreenEvent extends GuiScreenEvent {

        public final int mouseX;
        public final int mouseY;

        public DrawScreenEvent(GuiScreen gui, int mouseX, int mouseY) {
            super(gui);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        @Cancelable
        public static class Pre extends DrawScreenEvent {

            public Pre(GuiScreen gui, int mouseX, int mouseY) {
                super(gui, mouseX, mouseY);
            }
        }

        public static class Post extends DrawScreenEvent {

            public Post(GuiScreen gui, int mouseX, int mouseY) {
                super(gui, mouseX, mouseY);
            }
        }
    }
}
