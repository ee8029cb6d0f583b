// Stand-in for ModularUI 2's GuiContext: only what this mod calls.
package com.cleanroommc.modularui.screen.viewport;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;

public class GuiContext {

    private static final GuiContext DEFAULT = new GuiContext();

    protected int mouseX, mouseY;
    protected float partialTicks;

    public static GuiContext getDefault() {
        return DEFAULT;
    }

    public void updateState(int mouseX, int mouseY, float partialTicks) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        this.partialTicks = partialTicks;
    }

    public int getAbsMouseX() {
        return mouseX;
    }

    public int getAbsMouseY() {
        return mouseY;
    }

    public float getPartialTicks() {
        return partialTicks;
    }

    public FontRenderer getFontRenderer() {
        return Minecraft.func_71410_x().field_71466_p;
    }
}
