// Stand-in for ModularUI 2's GuiScreenWrapper: the game screen that shows a ModularScreen and hands it the input.
package com.cleanroommc.modularui.screen;

import com.cleanroommc.modularui.api.IMuiScreen;
import com.cleanroommc.modularui.widget.sizer.Area;
import com.cleanroommc.modularui.widgets.slot.ModularSlot;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;

public class GuiScreenWrapper extends GuiContainer implements IMuiScreen {

    private final ModularScreen screen;

    public GuiScreenWrapper(Container container, ModularScreen screen) {
        super(container);
        this.screen = screen;
        screen.screenWrapper = this;
    }

    @Override
    public ModularScreen getScreen() {
        return screen;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        screen.onResize(field_146294_l, field_146295_m);
        updateGuiArea();
    }

    /** As ModularUI 2 does, the gui's area is its main panel's. */
    private void updateGuiArea() {
        Area area = screen.getMainPanel().getArea();
        field_147003_i = area.x;
        field_147009_r = area.y;
        field_146999_f = area.width;
        field_147000_g = area.height;
    }

    /** A frame at the mouse: the screen's layout is brought up to date, then its panels are drawn and their foreground. */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        screen.getContext().updateState(mouseX, mouseY, partialTicks);
        screen.onFrameUpdate();
        updateGuiArea();
        super.func_73863_a(mouseX, mouseY, partialTicks);
        screen.drawScreen();
        screen.drawForeground();
    }

    /** A ModularUI slot is drawn and hovered through its slot widget, where that is. */
    @Override
    protected void func_146977_a(Slot slot) {
        if (!(slot instanceof ModularSlot)) super.func_146977_a(slot);
    }

    @Override
    protected boolean func_146981_a(Slot slot, int mouseX, int mouseY) {
        return !(slot instanceof ModularSlot) && super.func_146981_a(slot, mouseX, mouseY);
    }

    /** The game's tick of its current screen: the ModularScreen's update. */
    @Override
    public void func_73876_c() {
        screen.onUpdate();
    }

    @Override
    public void func_146274_d() {
        screen.handleMouseInput(this);
    }

    /** A key no widget takes is the screen's: escape closes it. */
    @Override
    public void func_146282_l() {
        if (!screen.handleKeyboardInput()) super.func_146282_l();
    }

    @Override
    public void func_146281_b() {
        if (screen.isPanelOpen(screen.getMainPanel())) screen.dispose();
    }
}
